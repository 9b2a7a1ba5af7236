package standin;

/** Stand-in server: the platform server's order and pay requests; billing answers unpaid. */
class PayRoutes {

    static void register(StandinServer server) {
    }
}
