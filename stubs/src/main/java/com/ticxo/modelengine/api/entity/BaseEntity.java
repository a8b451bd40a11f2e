// Stand-in for the ModelEngine API (com.ticxo.modelengine.api.entity.BaseEntity): the members GeekCosmetics' base entities implement.
package com.ticxo.modelengine.api.entity;

import com.ticxo.modelengine.api.generator.Hitbox;
import com.ticxo.modelengine.api.model.IModel;
import com.ticxo.modelengine.api.nms.entity.hitbox.ModelHitbox;
import com.ticxo.modelengine.api.nms.entity.wrapper.BodyRotationController;
import com.ticxo.modelengine.api.nms.entity.wrapper.LookController;
import com.ticxo.modelengine.api.nms.entity.wrapper.MoveController;
import com.ticxo.modelengine.api.nms.entity.wrapper.RangeManager;
import com.ticxo.modelengine.api.nms.world.IDamageSource;
import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public interface BaseEntity<T> {
    T getOriginal();

    void wrapNavigation();

    RangeManager wrapRangeManager(IModel model);

    RangeManager getRangeManager();

    MoveController wrapMoveControl();

    LookController wrapLookControl();

    BodyRotationController wrapBodyRotationControl();

    boolean onHurt(IDamageSource source, float damage);

    void onInteract(Player player, EquipmentSlot slot);

    void broadcastSpawnPacket();

    void broadcastDespawnPacket();

    int getEntityId();

    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    boolean isDead();

    boolean isGlowing();

    boolean isOnGround();

    boolean isMoving();

    void setYHeadRot(float rot);

    float getYHeadRot();

    float getXHeadRot();

    void setYBodyRot(float rot);

    float getYBodyRot();

    void setStepHeight(double height);

    double getStepHeight();

    ModelHitbox getModelHitbox();

    List<Entity> getPassengers();

    Hitbox getHitbox();

    void setHitbox(Hitbox hitbox);

    ItemStack getItemInSlot(EquipmentSlot slot);

    void setCollidableToLiving(LivingEntity entity, boolean collidable);
}
