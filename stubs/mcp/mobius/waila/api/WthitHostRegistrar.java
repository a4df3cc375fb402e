package mcp.mobius.waila.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2586;

/**
 * Stand-in host side of WTHIT: records what the common and client plug-ins register, then runs the
 * server data phase and the client body phase for a targeted block as WTHIT does.
 */
public final class WthitHostRegistrar implements ICommonRegistrar, IClientRegistrar {
    private record Binding<P>(P provider, Class<?> target) {
    }

    /** The mod reads no options, so every provider gets this one empty config. */
    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };

    private final List<Binding<IDataProvider<?>>> dataProviders = new ArrayList<>();
    private final List<Binding<IBlockComponentProvider>> bodies = new ArrayList<>();

    @Override
    public <BE extends class_2586> void blockData(IDataProvider<BE> provider, Class<? extends BE> blockEntityClass) {
        dataProviders.add(new Binding<>(provider, blockEntityClass));
    }

    @Override
    public void body(IBlockComponentProvider provider, Class<?> targetClass) {
        bodies.add(new Binding<>(provider, targetClass));
    }

    /** Server phase: each provider bound to a class of the target writes into one data holder, handed to the client accessor. */
    @SuppressWarnings("unchecked")
    public WthitHostData serverData(IServerAccessor<class_2586> accessor) {
        WthitHostData data = new WthitHostData();
        List<IDataProvider<?>> seen = new ArrayList<>();
        for (Binding<IDataProvider<?>> binding : dataProviders) {
            if (binding.target().isInstance(accessor.getTarget()) && !seen.contains(binding.provider())) {
                seen.add(binding.provider());
                // Bound only to classes of BE, so the target is one of the provider's type.
                ((IDataProvider<class_2586>) binding.provider()).appendData(data, accessor, CONFIG);
            }
        }
        return data;
    }

    /** Client phase: the body lines of every component bound to a class of the block or of its block entity. */
    public List<class_2561> bodyLines(IBlockAccessor accessor) {
        class_2586 blockEntity = accessor.getLevel().method_8321(accessor.getPosition());
        WthitHostTooltip tooltip = new WthitHostTooltip();
        List<IBlockComponentProvider> seen = new ArrayList<>();
        for (Binding<IBlockComponentProvider> binding : bodies) {
            boolean matches = binding.target().isInstance(accessor.getBlock())
                    || (blockEntity != null && binding.target().isInstance(blockEntity));
            if (matches && !seen.contains(binding.provider())) {
                seen.add(binding.provider());
                binding.provider().appendBody(tooltip, accessor, CONFIG);
            }
        }
        return tooltip.lines();
    }
}
