/*
 * Replica that, on construction, binds and announces, creates its Register and then its
 * LeaderCrashStopServer, and starts the register's listeners. reg must exist before startTasks
 * runs.
 */
package universal;

import universal.consensus.register.Register;
import universal.leader.LeaderCrashStopServer;

public class UniversalCrashStop extends Universal {

    public UniversalCrashStop(int pid, String replicasNameFile) {
        super(pid, replicasNameFile);
        initializeUniversal();
        initializeTasks();
        startTasks();
    }

    public void initializeTasks() {
        reg = new Register(this);
        lead = new LeaderCrashStopServer(this);
    }

}
