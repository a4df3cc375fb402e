package mcp.mobius.waila.api;

import net.minecraft.class_2487;

/**
 * Stand-in host side of WTHIT's data channel: one compound that the server providers write through
 * {@link IDataWriter} and the client components read through {@link IDataReader}.
 */
public final class WthitHostData implements IDataWriter, IDataReader {
    private final class_2487 raw = new class_2487();

    @Override
    public class_2487 raw() {
        return raw;
    }
}
