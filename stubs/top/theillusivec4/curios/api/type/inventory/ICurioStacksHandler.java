// Stand-in for Curios: ICurioStacksHandler, written from how reAwakening calls it.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.core.NonNullList;

public interface ICurioStacksHandler {
    String getIdentifier();
    int getSlots();
    IDynamicStackHandler getStacks();
    NonNullList<Boolean> getRenders();
}
