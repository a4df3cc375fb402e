package snownee.jade.api;

/** Stand-in for Jade's IWailaPlugin: the plug-in entrypoint, called once per phase with the host's registration. */
public interface IWailaPlugin {
    /** Common (server) phase: server data providers. */
    void register(IWailaCommonRegistration registration);

    /** Client phase: tooltip components. */
    void registerClient(IWailaClientRegistration registration);
}
