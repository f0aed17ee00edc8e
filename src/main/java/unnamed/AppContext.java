package unnamed;

/** Publishes the running MIDlet for the billing SDK and the links it opens. */
final class AppContext {

    AppContext(CMIDlet midlet) {
        CMIDlet.midlet = midlet;
    }
}
