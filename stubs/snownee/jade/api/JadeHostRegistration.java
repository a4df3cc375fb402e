package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;

import snownee.jade.api.config.IPluginConfig;

/**
 * Stand-in host side of Jade: records what a plug-in registers in both phases, then runs the two
 * phases for a targeted block as Jade does - server providers fill one compound, which the client
 * components read through their accessor.
 */
public final class JadeHostRegistration implements IWailaCommonRegistration, IWailaClientRegistration {
    private record Binding<P>(P provider, Class<?> target) {
    }

    /** The mod reads no options, so every component gets this one empty config. */
    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };

    private final List<Binding<IServerDataProvider<BlockAccessor>>> dataProviders = new ArrayList<>();
    private final List<Binding<IBlockComponentProvider>> components = new ArrayList<>();

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends class_2586> blockEntityClass) {
        dataProviders.add(new Binding<>(provider, blockEntityClass));
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends class_2248> blockClass) {
        components.add(new Binding<>(provider, blockClass));
    }

    /** Providers bound to a class of the block entity, each once, in registration order. */
    public List<IServerDataProvider<BlockAccessor>> dataProvidersFor(class_2586 blockEntity) {
        return matching(dataProviders, blockEntity);
    }

    /** Components bound to a class of the block, each once, in registration order. */
    public List<IBlockComponentProvider> componentsFor(class_2248 block) {
        return matching(components, block);
    }

    /** Server phase: the compound that would be sent to the client; empty when there is no block entity or provider. */
    public class_2487 serverData(BlockAccessor serverAccessor) {
        class_2487 data = new class_2487();
        if (serverAccessor.getBlockEntity() == null) return data;
        for (IServerDataProvider<BlockAccessor> provider : dataProvidersFor(serverAccessor.getBlockEntity())) {
            provider.appendServerData(data, serverAccessor);
        }
        return data;
    }

    /** Client phase: the tooltip lines the components add for the accessor's block. */
    public List<class_2561> tooltip(BlockAccessor clientAccessor) {
        JadeHostTooltip tooltip = new JadeHostTooltip();
        for (IBlockComponentProvider component : componentsFor(clientAccessor.getBlock())) {
            component.appendTooltip(tooltip, clientAccessor, CONFIG);
        }
        return tooltip.lines();
    }

    /**
     * Matches are kept in registration order, with no sorting by priority, unlike Jade, which
     * orders the providers for a target by their priority.
     */
    private static <P> List<P> matching(List<Binding<P>> bindings, Object target) {
        List<P> found = new ArrayList<>();
        for (Binding<P> binding : bindings) {
            if (binding.target().isInstance(target) && !found.contains(binding.provider())) {
                found.add(binding.provider());
            }
        }
        return found;
    }
}
