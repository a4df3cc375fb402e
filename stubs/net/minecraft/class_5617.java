package net.minecraft;

/** Stand-in for Minecraft's EntityRendererFactory (class_5617): only its Context, which entity renderers are built with. */
public interface class_5617 {
    /** Stand-in for EntityRendererFactory$Context. */
    class class_5618 {
        public class_918 method_32168() { // getItemRenderer
            return class_310.method_1551().method_1480();
        }
    }
}
