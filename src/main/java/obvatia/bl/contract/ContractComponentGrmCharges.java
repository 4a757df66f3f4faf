/*
 * Keeps one garment-management charge switch and a reference to the contract's budget-protection
 * component. A caller holding these charges can reach the protection percentage without a separate
 * lookup. Both fields have plain accessors with no checks.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The garment-management charges component of a contract; its id is the contract's id.
 */
public class ContractComponentGrmCharges extends PersistentObject {

    private boolean chargePreparation;

    public boolean isChargePreparation() {
        return chargePreparation;
    }

    public void setChargePreparation(boolean chargePreparation) {
        this.chargePreparation = chargePreparation;
    }

    /**
     * Null until set. The getter returns the same object, so changes made through it are seen by
     * every holder of that reference.
     */
    private ContractComponentBgProtection budgetProtectionComponent;

    public ContractComponentGrmCharges() {
    }

    public ContractComponentGrmCharges(long id) {
        super(id);
    }

    public ContractComponentBgProtection getBudgetProtectionComponent() {
        return budgetProtectionComponent;
    }

    public void setBudgetProtectionComponent(ContractComponentBgProtection budgetProtectionComponent) {
        this.budgetProtectionComponent = budgetProtectionComponent;
    }
}
