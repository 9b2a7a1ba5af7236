package standin;

/** Stand-in server: the platform server's SDK core requests (domains, init, switches, notices, update, reports, account). */
class CoreRoutes {

    static void register(StandinServer server) {
    }
}
