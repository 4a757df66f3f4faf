package obvatia.bl.scan;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import obvatia.bl.GenericService;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The procedures of the scanning stations, with the scan settings of one plant read once by initialize.
 */
@Service
@Scope("prototype")
public class ScanProcedures extends GenericService {

    private int deliveryDetermination;

    /**
     * Reads the scan settings of the plant (null: the plant of the current session):
     * DELIVERYDETERMINATION, 0 when the delivery date comes from the delivery schemes and route stops,
     * otherwise from the routes of the unique items.
     */
    public void initialize(Plant plant) throws ServerArchipelException {
        Plant settingsPlant = plant != null ? plant : getSession().getCurrentBusinessUnit().getPlant();
        deliveryDetermination = AppServer.getInstance().getIntSettingValue(settingsPlant, "DELIVERYDETERMINATION");
    }

    public int getDeliveryDetermination() {
        return deliveryDetermination;
    }
}
