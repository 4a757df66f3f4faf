/*
 * Binds the shared contract-component delegate to CONTRACTCOMPONENTGRMCHARGES, storing the
 * chargePreparation flag as "Y" or "N". It also carries the budget-protection component along
 * through the inherited create and store hooks and an extra load method. All of that work goes
 * through the pdContractComponentBgProtection delegate, keyed by the same contract id.
 */
package obvatia.dal.contract;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.contract.ContractComponentGrmCharges;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the garment-management charges components of contracts, one a contract, with their
 * budget-protection component: created with them, and stored with them (created when its flag is 'I').
 */
@Repository
public final class PDContractComponentGrmCharges extends PDContractComponent<ContractComponentGrmCharges> implements IPDContractComponentGrmCharges {

    public PDContractComponentGrmCharges() {
        super("CONTRACTCOMPONENTGRMCHARGES", "CHARGEPREPARATION");
    }

    /**
     * The delegate used for all budget-protection reads, creates and stores in this class.
     */
    private IPDContractComponentBgProtection pdContractComponentBgProtection;

    @Override
    public void loadInfo(ContractComponentGrmCharges obj, boolean loadBudgetProtection) throws ServerArchipelException {
        loadInfo(obj);
        if (loadBudgetProtection) {
            // The budget-protection component is keyed by the same id as this charges component,
            // which is the contract's id.
            ContractComponentBgProtection bgProtection = new ContractComponentBgProtection(obj.getID());
            try {
                pdContractComponentBgProtection.loadInfo(bgProtection);
                obj.setBudgetProtectionComponent(bgProtection);
            } catch (NoDataFoundException e) {
                obj.setBudgetProtectionComponent(null);
            }
        }
    }

    @Override
    protected void actionsAfterCreatePO(ContractComponentGrmCharges obj) throws ServerArchipelException {
        // When a budget-protection component is present, it is created right after the charges
        // row; with none, nothing else is written.
        if (obj.getBudgetProtectionComponent() != null) {
            pdContractComponentBgProtection.create(obj.getBudgetProtectionComponent());
        }
    }

    @Override
    protected void actionsAfterStorePO(ContractComponentGrmCharges obj) throws ServerArchipelException {
        ContractComponentBgProtection bgProtection = obj.getBudgetProtectionComponent();
        // The flag 'I' makes this a create; any other flag makes it a store. A null component
        // writes nothing and leaves any existing budget-protection row in place.
        if (bgProtection != null && bgProtection.getDbFlag() == 'I') {
            pdContractComponentBgProtection.create(bgProtection);
        } else if (bgProtection != null) {
            pdContractComponentBgProtection.store(bgProtection);
        }
    }

    @Override
    protected Object getValue(ContractComponentGrmCharges obj) {
        // true is stored as "Y" and false as "N".
        return obj.isChargePreparation() ? "Y" : "N";
    }

    @Override
    protected void setValue(ContractComponentGrmCharges obj, ResultSet rs) throws SQLException {
        // Any value other than "Y", including NULL, reads as false.
        obj.setChargePreparation("Y".equals(rs.getString(1)));
    }
}
