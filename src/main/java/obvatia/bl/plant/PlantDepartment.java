/*
 * A persistent plant department known only by its id.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class PlantDepartment extends PersistentObject {

    public PlantDepartment(long id) {
        super(id);
    }
}
