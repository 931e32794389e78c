package universal;

public class TestClient {

    public static void main(String[] args) {
        // args[0] names the server file; a missing argument throws. The constructor starts
        // everything.
        UniversalClientCrashStop UCCS = new UniversalClientCrashStop(args[0]);
    }
}
