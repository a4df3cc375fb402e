package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's own player. */
public class class_746 extends class_742 {
    private final class_310 client;

    public class_746(class_310 client, class_638 world) {
        super(world);
        this.client = client;
    }

    /** closeHandledScreen: closes the open handler on the server too (the host's link stands in for the packet), then here. */
    @Override
    public void method_7346() {
        class_1657 server = client.field_1761.serverPlayer;
        if (server != null && field_7512 != null && server.field_7512 != null && server.field_7512.field_7763 == field_7512.field_7763) {
            server.method_7346();
        }
        closeScreen();
    }

    /** closeScreen: what the client does when the server closed the handler; the screen's removal closes the client handler. */
    public void closeScreen() {
        client.method_1507(null);
        field_7512 = null;
    }
}
