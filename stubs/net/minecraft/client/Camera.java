// Stand-in for Minecraft 1.21.1: Camera, written from how reAwakening calls it.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The view: at the camera entity's eyes (4 blocks behind them when detached), turned as the entity looks. */
public class Camera {
    private Entity entity;
    private boolean detached;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);

    public void setup(Entity entity, boolean detached, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        Vec3 eye = entity.getEyePosition(partialTick);
        // When detached, this stub always puts the camera a full 4 blocks behind the eyes and
        // never turns it around; Minecraft's camera moves closer when blocks are in the way.
        position = detached ? eye.subtract(forwards.x * 4.0, forwards.y * 4.0, forwards.z * 4.0) : eye;
    }

    private void setRotation(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
        rotation.rotationYXZ((float) Math.PI - yaw * Mth.DEG_TO_RAD, -pitch * Mth.DEG_TO_RAD, 0.0F);
        rotation.transform(0, 0, -1, forwards);
        rotation.transform(0, 1, 0, up);
        rotation.transform(-1, 0, 0, left);
    }

    public Vec3 getPosition() { return position; }
    public Entity getEntity() { return entity; }
    public boolean isDetached() { return detached; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public Quaternionf rotation() { return rotation; }
    public Vector3f getLookVector() { return forwards; }
    public Vector3f getUpVector() { return up; }
    public Vector3f getLeftVector() { return left; }
}
