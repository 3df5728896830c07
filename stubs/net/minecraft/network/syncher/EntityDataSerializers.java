// Stand-in for Minecraft 1.21.1: EntityDataSerializers, written from how reAwakening calls it.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    /**
     * Unlike Minecraft's, these serializers hold no stream codec.
     */
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};

    private EntityDataSerializers() {}
}
