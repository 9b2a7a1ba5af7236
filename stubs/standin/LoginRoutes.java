package standin;

/** Stand-in server: the platform server's login and register requests; accounts kept in memory. */
class LoginRoutes {

    static void register(StandinServer server) {
    }
}
