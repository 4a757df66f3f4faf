/*
 * Checks ContractService on contract 10. It covers whether each customer's price lists, customer
 * prices and budget protection match what the contract sets for its product, and whether contract
 * product 1 may be released, or its data stored once released. setUp lays a contract product that
 * passes release, so each test breaks or extends one piece of it with SQL between calls, and later
 * calls see those rows. The session is rolled back after each test.
 */
package obvatia.bl.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.contract.IPDContractProduct;
import obvatia.dto.contract.DTOCompliancyProductAttributes;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.dto.contract.DTOProductAttributeCompliancyStatus;
import obvatia.dto.contract.DTOProductCompliancyStatus;

/**
 * Contract 10 with product 100 (size 200) as contract product 1, used by customers 1 and 2; the contract checks the rent
 * price, from its rent price list C-RENT. Customer 1 is on that list; customer 2 also has a list of its own, OWN, first.
 */
public class ContractServiceCompliancyTest {

    private ContractService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.openSession();
        service = Main.getBean(ContractService.class);
        // C-RENT prices product 100 in size 200 at 5 and OWN prices it at 4, both from 30 days
        // back. Customer 2 links C-RENT at priority 2 and OWN at priority 1.
        TestSupport.execute(
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (100, 'COAT', 1)",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (200, 'M')",
                "insert into CONTRACTPRODUCT (CONTRACTPRODUCT_ID, CONTRACT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE) values (1, 10, 100, 200, 300, sysdate - 10)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (50, 'C-RENT', 2)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (60, 'OWN', 2)",
                "insert into GENERALRENTPRICE (GENERALRENTPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE) values (1, 50, 100, 200, sysdate - 30, 5)",
                "insert into GENERALRENTPRICE (GENERALRENTPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE) values (2, 60, 100, 200, sysdate - 30, 4)",
                "insert into CONTRACTPRICELIST (CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE, PRIORITY) values (1, 10, 50, 2, 1)",
                "insert into COMPLIANCYGROUPATTRIBUTES (CONTRACT_ID, CONTRACTATTRIBUTE_ID) values (10, 11)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE)"
                        + " values (1001, 1, 100, 200, 300, sysdate - 10, date '9999-12-31')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE)"
                        + " values (1002, 2, 100, 200, 300, sysdate - 10, date '9999-12-31')",
                "insert into CONTRACTPRODUCTPLPC (CONTRACTPRODUCT_ID, PRODUCTLISTPERCUSTOMER_ID) values (1, 1001)",
                "insert into CONTRACTPRODUCTPLPC (CONTRACTPRODUCT_ID, PRODUCTLISTPERCUSTOMER_ID) values (1, 1002)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (1, 1, 50, 1)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (2, 2, 50, 2)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (3, 2, 60, 1)",
                // complete for release: rent billing (method 1), residual value scheme, sales person
                "insert into CONTRACTPRODUCTBILLING (CONTRACTPRODUCT_ID, BILLINGMETHOD, PRICEUSAGE, CHARGEWASHESONLYFORCOG) values (1, 1, 0, 0)",
                "insert into CONTRACTPRODUCTADDBILLING (CONTRACTPRODUCT_ID, RESIDUALVALUESCHEME_ID) values (1, 7)",
                "insert into CONTRACTPRODUCTMISCELLANEOUS (CONTRACTPRODUCT_ID, SALESEMPLOYEE_ID) values (1, 9)",
                "insert into CONTRACTPRODUCTORDERDELIVERY (CONTRACTPRODUCT_ID, ALLOWRETURNTOSTOCK) values (1, 0)");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void customerOnTheContractsPriceListsCompliesAndOneWithItsOwnPricesDoesNot() throws Exception {
        // the contract also checks the sales price: customer 2 has a sales list of its own, without prices of the contract's products
        TestSupport.execute("insert into COMPLIANCYGROUPATTRIBUTES (CONTRACT_ID, CONTRACTATTRIBUTE_ID) values (10, 13)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (61, 'OWN-SALES', 4)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (5, 2, 61, 1)");
        // The result has one entry per customer of the contract product, customer 1 then customer
        // 2. Customer 2 fails because OWN ranks before the contract's C-RENT.
        List<DTOCustomerContractCompliancy> customers = service.getCommonProductsPricingCompliancy(10);
        assertEquals(Arrays.asList(1L, 2L), customers.stream().map(DTOCustomerContractCompliancy::getID).collect(Collectors.toList()));
        assertTrue(customers.get(0).isPricingGroupCompliant());
        assertFalse(customers.get(1).isPricingGroupCompliant());

        // The extra sales list OWN-SALES, which holds no price of product 100, adds nothing to the
        // failing attributes, leaving only "Rent price".
        DTOProductCompliancyStatus own = service.getProductPricingCompliancyStatus(10, 2).get(0);
        assertFalse(own.isCompliant());
        assertEquals("Rent price", own.getNonCompliantAttributes());
        DTOProductAttributeCompliancyStatus rent = own.getAttributes().get(0);
        // The attribute compares price list codes, C-RENT against OWN, rather than the prices 5
        // and 4.
        assertEquals("C-RENT", rent.getContractValue());
        assertEquals("OWN", rent.getPlpcValue());
        assertTrue(service.getProductPricingCompliancyStatus(10, 1).get(0).isCompliant());

        // a rent price of its own on its product line: customer 1 no longer takes the contract's price
        TestSupport.execute("insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (1, 1001, sysdate - 3, 4)");
        assertFalse(service.getCommonProductsPricingCompliancy(10).get(0).isPricingGroupCompliant());
    }

    @Test
    public void pricingCompliancyOfOneContractProductAndItsCustomersBilling() throws Exception {
        // Both customers are tied to contract 10 for an open period. Removing PRICELISTPERCUSTOMER
        // 1 leaves customer 1 with no rent list at all.
        TestSupport.execute("insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE) values (1, 10, 1, sysdate - 10, date '9999-12-31')",
                "insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE) values (2, 10, 2, sysdate - 10, date '9999-12-31')",
                "delete from PRICELISTPERCUSTOMER where PRICELISTPERCUSTOMER_ID = 1");
        // customer 1 has lost the contract's list, customer 2 still has its own prices
        List<DTOCustomerContractCompliancy> customers = service.getCustomerBillingCompliancyForContractProduct(10, 1);
        assertEquals(2, customers.size());
        assertFalse(customers.get(0).isPricingGroupCompliant());
        assertFalse(customers.get(1).isPricingGroupCompliant());

        // Once OWN is removed, customer 2 has only C-RENT, at priority 2, and that is enough to
        // comply. Customer 1 still has no list, so the compliant second entry is customer 2's.
        TestSupport.execute("delete from PRICELISTPERCUSTOMER where PRICELISTPERCUSTOMER_ID = 3");
        assertTrue(service.getContractProductPricingCompliancy(10, 1).get(1).isPricingGroupCompliant());
    }

    @Test
    public void budgetProtectionComponentsAndTheirPricesOfEachCustomer() throws Exception {
        TestSupport.execute("insert into CONTRACTPRODUCTBGPROTECTION (CONTRACTPRODUCT_ID, GMP, GSP) values (1, 'Y', 'Y')",
                "insert into PLPCBUDGETPROTECTION (PRODUCTLISTPERCUSTOMER_ID, GMP, GSP) values (1001, 'Y', 'Y')",
                "insert into PLPCBUDGETPROTECTION (PRODUCTLISTPERCUSTOMER_ID, GMP) values (1002, 'Y')",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (70, 'C-GMP', 21)",
                "insert into GENERALPRICE (GENERALPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE) values (1, 70, 100, 200, sysdate - 30, 1)",
                "insert into CONTRACTPRICELIST (CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE, PRIORITY) values (2, 10, 70, 21, 1)");
        // customer 1 has the contract's components but not its GMP price list; customer 2 lacks GSP
        assertEquals("GMP budget protection", service.getProductBgProtectionCompliancyStatus(10, 1).get(0).getNonCompliantAttributes());
        assertEquals("GSP budget protection", service.getProductBgProtectionCompliancyStatus(10, 2).get(0).getNonCompliantAttributes());

        // Giving customer 1 the list C-GMP is the only change, and it makes customer 1 compliant.
        TestSupport.execute("insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (4, 1, 70, 1)");
        assertTrue(service.getProductBgProtectionCompliancyStatus(10, 1).get(0).isCompliant());
    }

    @Test
    public void completeContractProductIsReleased() throws Exception {
        // A null from validation means nothing blocks release, and isReleased then confirms the
        // flag was set.
        assertNull(service.validateContractProductForRelease(1));
        service.releaseContractProduct(1);
        assertTrue(Main.getBean(IPDContractProduct.class).isReleased(1));
    }

    @Test
    public void incompleteContractProductIsRefusedWithTheReason() throws Exception {
        // Each change stays in the database, so the steps build on each other. Breaking a field is
        // refused with its message, and undoing it (null message) lets the release pass again.
        assertRefused("update CONTRACTPRODUCTBILLING set BILLINGMETHOD = null", "The contract product has no billing method");
        assertRefused("update CONTRACTPRODUCTBILLING set BILLINGMETHOD = 1", null);
        assertRefused("delete from CONTRACTPRODUCTMISCELLANEOUS", "The contract product has no sales person");
        assertRefused("insert into CONTRACTPRODUCTMISCELLANEOUS (CONTRACTPRODUCT_ID, SALESEMPLOYEE_ID) values (1, 9)", null);
        // the percentages of a rent discount list of the contract are no rent price
        TestSupport.execute("insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE, DISCOUNT) values (51, 'C-DISC', 2, 'Y')",
                "insert into CONTRACTPRICELIST (CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE, PRIORITY) values (3, 10, 51, 2, 1)",
                "insert into GENERALRENTPRICE (GENERALRENTPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE) values (3, 51, 100, 200, sysdate - 30, 10)");
        // C-DISC's price of 10 from 30 days back does not stand in. Pushing C-RENT's start five
        // days ahead is refused as a future price, and deleting it is refused as a missing one.
        assertRefused("update GENERALRENTPRICE set STARTDATE = sysdate + 5 where GENERALRENTPRICE_ID = 1", "The rent price of the product starts in the future");
        assertRefused("delete from GENERALRENTPRICE where GENERALRENTPRICE_ID = 1", "The contract has no rent price for the product");
        // Without the billing row at all, the message is about missing billing data, not a missing
        // method.
        assertRefused("delete from CONTRACTPRODUCTBILLING", "The contract product has no billing data");
        // Each successful step reset RELEASED to N and the last step was refused, so the product
        // ends unreleased.
        assertFalse(Main.getBean(IPDContractProduct.class).isReleased(1));
    }

    /**
     * Applies one change, then tries a release. A null message means the release must pass, and
     * RELEASED is then reset to N so the next step starts unreleased. Otherwise the
     * ContractProductValidationException must carry exactly the message, and an exception thrown
     * when null was expected fails in assertEquals.
     */
    private void assertRefused(String change, String message) throws Exception {
        TestSupport.execute(change);
        try {
            service.releaseContractProduct(1);
            assertNull("released", message);
            TestSupport.execute("update CONTRACTPRODUCT set RELEASED = 'N'");
        } catch (ContractProductValidationException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void storingReleasedProductsDataThatFailsTheReleaseIsRefused() throws Exception {
        // After release, storing changed data is checked against the release rules.
        service.releaseContractProduct(1);
        ContractProductBilling billing = new ContractProductBilling();
        billing.setID(1);
        // A billing method of -1 counts as none and is refused with the release message.
        billing.setBillingMethod(-1);
        try {
            service.genericStoreValidateContractProduct(new ArrayList<>(Arrays.asList(billing)), 1);
            fail("stored");
        } catch (ContractProductValidationException e) {
            assertEquals("The contract product has no billing method", e.getMessage());
        }
        billing.setBillingMethod(1);
        billing.setChangesPerWeek(true);
        // With a valid method the store goes through and returns the stored objects, here with
        // changesPerWeek set.
        assertTrue(service.genericStoreValidateContractProduct(new ArrayList<>(Arrays.asList(billing)), 1).get(0).isChangesPerWeek());

        // returned to stock (merchandise buy-out): a replacement price is needed too
        ContractProductOrderDelivery orderDelivery = new ContractProductOrderDelivery(1);
        // Allow return to stock 4 adds a replacement price to the rules, and the contract's only
        // price list is for rent, so storing is refused.
        orderDelivery.setAllowReturnToStock(4);
        try {
            service.genericStoreValidateContractProduct(new ArrayList<>(Arrays.asList(orderDelivery)), 1);
            fail("stored");
        } catch (ContractProductValidationException e) {
            assertEquals("The contract has no replacement price for the product", e.getMessage());
        }
    }

    @Test
    public void additionalBillingIsStoredLoadedAndItsRuleCarriedToTheBilling() throws Exception {
        // Without its additional billing row, the product lacks the residual value scheme that
        // release needs. The contract sets compliancy rule 3 for attribute 1.
        TestSupport.execute("delete from CONTRACTPRODUCTADDBILLING",
                "insert into CONTRACTCOMPLIANCY (CONTRACT_ID, CONTRACTATTRIBUTE_ID, COMPLIANCYRULE) values (10, 1, 3)");
        // Loaded with true, the missing row still yields the contract's rule 3.
        assertEquals(3, service.loadContractProductAddBilling(1, true).getCompliancyRule());
        assertFalse(service.validateContractProductForRelease(1) == null);

        ContractProductAddBilling addBilling = new ContractProductAddBilling(1);
        ResidualValueScheme scheme = new ResidualValueScheme();
        scheme.setID(8);
        addBilling.setResidualValueScheme(scheme);
        addBilling.setCompliancyRule(2);
        // The object is stored twice, first with scheme 8 and then with scheme 7, and the read
        // below finds the later values.
        service.storeContractProductAddBilling(addBilling);
        scheme.setID(7);
        service.storeContractProductAddBilling(addBilling);

        // Loaded with false, the stored rule 2 comes back, not the contract's 3. With scheme 7 in
        // place, release validation passes again.
        ContractProductAddBilling read = service.loadContractProductAddBilling(1, false);
        assertEquals(7, read.getResidualValueScheme().getID());
        assertEquals(2, read.getCompliancyRule());
        assertNull(service.validateContractProductForRelease(1));
    }

    @Test
    public void groupAttributesAreAddedToTheContractWithTheProductsRules() throws Exception {
        TestSupport.execute("update CONTRACTPRODUCTBILLING set BILLINGCOMPLIANCYRULE = 1, PRICINGCOMPLIANCYRULE = 2",
                "insert into CONTRACTPRODUCTIMAGECARE (CONTRACTPRODUCT_ID, COMPLIANCYRULE) values (1, 4)");
        // Adds the group attributes to contract 10 together with the rules the contract product
        // holds: billing rules from its billing row and the image care rule from its own table.
        service.addAllGroupAttributesToContract(10);
        // Keyed by contract attribute ID. Group 11 holds six price and discount attributes, 10
        // takes billing rule 1, 11 takes pricing rule 2 and 15 takes image care rule 4. Groups
        // with no rule on the product, 12 and 14, get -1.
        HashMap<Integer, DTOCompliancyProductAttributes> rules = service.getComplianceRulesForContractAttribute(10, 1);
        assertEquals(Arrays.asList("RentPrice", "WashPrice", "SalesPrice", "ReplacementPrice", "RentDiscount", "WashDiscount"),
                Arrays.asList(rules.get(11).getCompliancyAttributes()));
        assertEquals(1, rules.get(10).getCompliancyRule());
        assertEquals(2, rules.get(11).getCompliancyRule());
        assertEquals(-1, rules.get(12).getCompliancyRule());
        assertEquals(-1, rules.get(14).getCompliancyRule());
        assertEquals(4, rules.get(15).getCompliancyRule());
    }
}
