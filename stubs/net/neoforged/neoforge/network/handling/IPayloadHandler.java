// Stand-in for NeoForge 1.21.1: IPayloadHandler, written from how reAwakening calls it.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
