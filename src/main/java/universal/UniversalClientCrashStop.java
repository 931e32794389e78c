/*
 * Client that, on construction, binds, announces and creates a LeaderCrashStopClient as lead,
 * which TestClient asks for the current leader.
 */
package universal;

import universal.leader.LeaderCrashStopClient;

public class UniversalClientCrashStop extends UniversalClient {

    public UniversalClientCrashStop(String serverNameFile) {
        super(serverNameFile);
        initializeUniversal();
        initializeTasks();
        startTasks();
    }

    public void initializeTasks() {
        lead = new LeaderCrashStopClient(this);
    }

}
