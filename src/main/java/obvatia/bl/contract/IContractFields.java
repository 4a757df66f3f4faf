package obvatia.bl.contract;

/**
 * The contract fields that compliancy rules are kept for.
 */
public interface IContractFields {

    enum FIELDS {
        billingGroup,
        plpcBudgetProtectionField,
        plpcImageCareField;

        public String getName() {
            return name();
        }
    }
}
