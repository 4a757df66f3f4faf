/*
 * A persistent workstation that points to its plant department, which stays null until
 * setPlantDepartment is called.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class Workstation extends PersistentObject {

    private PlantDepartment plantDepartment;

    public Workstation(long id) {
        super(id);
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }
}
