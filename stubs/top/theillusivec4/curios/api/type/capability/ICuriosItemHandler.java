// Stand-in for Curios: ICuriosItemHandler (an entity's curio slots by id), written from how reAwakening calls it.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.Optional;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();
    Optional<ICurioStacksHandler> getStacksHandler(String identifier);
}
