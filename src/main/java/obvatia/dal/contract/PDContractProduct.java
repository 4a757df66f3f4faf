/*
 * Maps contract products between CONTRACTPRODUCT and ContractProduct objects, finds which
 * customers use them on their product list lines, and moves their end dates when a contract is
 * extended or terminated. The LOAD statement set in the constructor has nine columns, and loadInfo
 * reads them by position, so the two must change together. USED_PRODUCTS is the shared join behind
 * the customer and compliancy queries. CUSTOMER_PRODUCTS narrows it with two parameters, bound in
 * order: contract, then customer.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.IContractBgProtectionGroupFields;
import obvatia.dto.contract.DTOProductAttributeCompliancyStatus;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.dto.contract.DTOProductCompliancyStatus;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the products of contracts (CONTRACTPRODUCT); the customers use them on their product list lines
 * (CONTRACTPRODUCTPLPC).
 */
@Repository
public final class PDContractProduct extends PersistenceDelegate<ContractProduct> implements IPDContractProduct {

    /** The contract products (CP) and the customers' product list lines (PLPC) they are used on. */
    static final String USED_PRODUCTS = " from CONTRACTPRODUCT CP join CONTRACTPRODUCTPLPC CPP on CPP.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID"
            + " join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCTLISTPERCUSTOMER_ID = CPP.PRODUCTLISTPERCUSTOMER_ID ";
    /** USED_PRODUCTS for the contract and the customer, its two parameters. */
    static final String CUSTOMER_PRODUCTS = USED_PRODUCTS + " where CP.CONTRACT_ID = ? and PLPC.CUSTOMER_ID = ? ";

    /**
     * LOAD selects contract, product, type of merchandise, size definition, finishing method,
     * start and end dates, user and timestamp as columns 1 to 9; the left join keeps a contract
     * product whose PRODUCT row is missing.
     */
    public PDContractProduct() {
        LOAD = " select CP.CONTRACT_ID, CP.PRODUCT_ID, P.TYPEOFMERCHANDISE, CP.SIZEDEFINITION_ID, CP.FINISHINGMETHOD_ID, CP.STARTDATE, CP.ENDDATE,"
                + " CP.SYSTEMUSER_ID, CP.TIMESTAMP from CONTRACTPRODUCT CP left join PRODUCT P on P.PRODUCT_ID = CP.PRODUCT_ID where CP.CONTRACTPRODUCT_ID = ? ";
    }

    /** Reads the contract product, with the type of merchandise of its product. */
    @Override
    protected void loadInfo(ResultSet rs, ContractProduct cp) throws SQLException {
        cp.setContract(new Contract(rs.getLong(1)));
        Product product = new Product(rs.getLong(2));
        // JDBC getInt gives 0 for a SQL NULL, so a product missing from PRODUCT gets type of
        // merchandise 0; getLong likewise turns a null size definition or finishing method into an
        // object with ID 0.
        product.setTypeOfMerchandise(rs.getInt(3));
        cp.setProduct(product);
        cp.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
        cp.setFinishingMethod(new FinishingMethod(rs.getLong(5)));
        cp.setStartDate(rs.getDate(6));
        cp.setEndDate(rs.getDate(7));
        cp.setSystemUserID(rs.getLong(8));
        cp.setTimestamp(rs.getTimestamp(9));
    }

    /** Each contract product of the contract that the customer uses, compliant until checked. */
    @Override
    public List<DTOProductCompliancyStatus> getAllContractProductsForCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        // The join yields one row per product list line, hence distinct: a contract product on
        // three of the customer's lines gives one DTO, sorted by ID.
        return query("select distinct CP.CONTRACTPRODUCT_ID" + CUSTOMER_PRODUCTS + " order by 1", rs -> {
            DTOProductCompliancyStatus dto = new DTOProductCompliancyStatus();
            dto.setContractProductID(rs.getLong(1));
            return dto;
        }, contractID, customerID);
    }

    /** The customers that use a product of the contract, compliant until checked. */
    @Override
    public List<DTOCustomerContractCompliancy> getAllCustomersWithContractProducts(long contractID) throws ServerArchipelException {
        return query("select distinct PLPC.CUSTOMER_ID" + USED_PRODUCTS + " where CP.CONTRACT_ID = ? order by 1", PDContractProduct::readCustomer, contractID);
    }

    /**
     * Reads column 1 as the customer ID; both customer queries select only PLPC.CUSTOMER_ID, so
     * they share it.
     */
    static DTOCustomerContractCompliancy readCustomer(ResultSet rs) throws SQLException {
        DTOCustomerContractCompliancy dto = new DTOCustomerContractCompliancy();
        dto.setID(rs.getLong(1));
        return dto;
    }

    @Override
    public long getContractIDForContractProduct(long contractProductID) throws ServerArchipelException {
        return queryLong("select CONTRACT_ID from CONTRACTPRODUCT where CONTRACTPRODUCT_ID = ?", contractProductID);
    }

    /**
     * Over no rows max is NULL, so coalesce returns -1 when no current contract of the customer
     * has this product, size definition and finishing method; among several matches the highest ID
     * wins. between is inclusive, so a link starting or ending today counts, while one with a null
     * start or end date never matches.
     */
    @Override
    public long getContractProductForPLPC(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        return queryLong("select coalesce(max(CP.CONTRACTPRODUCT_ID), -1) from CONTRACTPRODUCT CP join CONTRACTCUSTOMER CC on CC.CONTRACT_ID = CP.CONTRACT_ID"
                + " where CC.CUSTOMER_ID = ? and CP.PRODUCT_ID = ? and CP.SIZEDEFINITION_ID = ? and CP.FINISHINGMETHOD_ID = ?"
                + " and current_date between CC.STARTDATE and CC.ENDDATE", customerID, productID, sizeDefinitionID, finishingMethodID);
    }

    /** The customers that use the contract product, compliant until checked. */
    @Override
    public List<DTOCustomerContractCompliancy> getCustomersUsingContractProduct(long contractProductID) throws ServerArchipelException {
        return query("select distinct PLPC.CUSTOMER_ID" + USED_PRODUCTS + " where CP.CONTRACTPRODUCT_ID = ? order by 1", PDContractProduct::readCustomer, contractProductID);
    }

    /**
     * Each contract product of the contract with budget protection that the customer uses (once a differing line): per price
     * component (GMP, GSP, GLP, GRP) the contract product's flag and the customer line's; compliant when they are the same.
     */
    @Override
    public List<DTOProductCompliancyStatus> getProductBgProtectionComponentCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        // For GMP this appends BG.GMP and coalesce(PB.GMP, 'N'), so component i lands in result
        // columns 2+2i (contract) and 3+2i (customer line), e.g. GRP at 8 and 9; a line without a
        // PLPCBUDGETPROTECTION row counts as 'N'.
        String[] components = {"GMP", "GSP", "GLP", "GRP"};
        StringBuilder columns = new StringBuilder();
        for (String component : components) {
            columns.append(", BG.").append(component).append(", coalesce(PB.").append(component).append(", 'N')");
        }
        // The inner join on CONTRACTPRODUCTBGPROTECTION drops contract products without budget
        // protection, and distinct spans all nine columns.
        return query("select distinct CP.CONTRACTPRODUCT_ID" + columns + USED_PRODUCTS + " join CONTRACTPRODUCTBGPROTECTION BG on BG.CONTRACTPRODUCT_ID = CP.CONTRACTPRODUCT_ID"
                + " left join PLPCBUDGETPROTECTION PB on PB.PRODUCTLISTPERCUSTOMER_ID = PLPC.PRODUCTLISTPERCUSTOMER_ID"
                + " where CP.CONTRACT_ID = ? and PLPC.CUSTOMER_ID = ? order by 1", rs -> {
                    DTOProductCompliancyStatus dto = new DTOProductCompliancyStatus();
                    dto.setContractProductID(rs.getLong(1));
                    StringBuilder nonCompliant = new StringBuilder();
                    for (int i = 0; i < components.length; i++) {
                        DTOProductAttributeCompliancyStatus attribute = new DTOProductAttributeCompliancyStatus();
                        attribute.setAttribute(components[i]);
                        attribute.setAttributeDescription(IContractBgProtectionGroupFields.getFieldLabel(components[i]));
                        attribute.setContractValue(rs.getString(2 + 2 * i));
                        attribute.setPlpcValue(rs.getString(3 + 2 * i));
                        dto.getAttributes().add(attribute);
                        // This only ever clears the compliant flag, so the DTO keeps its initial
                        // state when all four pairs match; each mismatch adds its label,
                        // comma-joined without spaces, e.g. GSP and GRP differing give the GSP
                        // label, a comma, then the GRP label.
                        if (!attribute.getContractValue().equals(attribute.getPlpcValue())) {
                            dto.setCompliant(false);
                            nonCompliant.append(nonCompliant.length() > 0 ? "," : "").append(attribute.getAttributeDescription());
                        }
                    }
                    dto.setNonCompliantAttributes(nonCompliant.toString());
                    return dto;
                }, contractID, customerID);
    }

    /**
     * True only when the row exists with RELEASED exactly 'Y'; any other value or an unknown ID
     * counts 0.
     */
    @Override
    public boolean isReleased(long contractProductID) throws ServerArchipelException {
        return queryLong("select count(*) from CONTRACTPRODUCT where CONTRACTPRODUCT_ID = ? and RELEASED = 'Y'", contractProductID) > 0;
    }

    /**
     * Only contract products ending exactly on the contract's old end date move to the new one;
     * one ending earlier keeps its date. Both longs are millisecond times turned into SQL dates,
     * and the timestamp comes from the database clock.
     */
    @Override
    public void updateContractProductsForExtendedContract(Contract contract, long contractEndDate, long newEndDate) throws ServerArchipelException {
        update(" update CONTRACTPRODUCT set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where CONTRACT_ID = ? and ENDDATE = ? ",
                new Date(newEndDate), getSysUserID(), contract.getID(), new Date(contractEndDate));
    }

    /**
     * Every contract product with no end date, or ending after the termination date, is cut back
     * to it; those already ending on or before it keep their date. One Date binds both the new end
     * date and the comparison.
     */
    @Override
    public void updateContractProductsForTerminatedContract(Contract contract, long terminationDate) throws ServerArchipelException {
        Date termination = new Date(terminationDate);
        update(" update CONTRACTPRODUCT set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where CONTRACT_ID = ? and (ENDDATE is null or ENDDATE > ?) ",
                termination, getSysUserID(), contract.getID(), termination);
    }

    /** Marks the contract product released. */
    @Override
    public void updateRelease(long contractProductID) throws ServerArchipelException {
        // Unlike the contract-end updates, the timestamp here comes from the application's clock,
        // not the database's.
        update("update CONTRACTPRODUCT set RELEASED = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRODUCT_ID = ?",
                getSysUserID(), new Timestamp(System.currentTimeMillis()), contractProductID);
    }
}
