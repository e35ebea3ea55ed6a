/*
 * Part of the backend stand-in (see StubServer): the member area.
 */
package stubserver;

public final class MineActions {

    private MineActions() {
    }

    static void register(StubServer server) {
    }
}
