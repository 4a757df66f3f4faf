/*
 * Carries one garment dispenser transaction as flat fields: the business unit and customer it
 * belongs to, a type code, three timestamps, a status, wearer data with department and card,
 * product, size and grade codes, counts for washings, credit and changes, and the dispenser code.
 * Wearer and product details are held as copied strings, numbers and dates rather than as
 * references to wearer or product objects, so later changes to those objects do not reach a
 * transaction already built. Each setter stores its argument unchecked.
 */
package obvatia.bl.garment;

import java.sql.Date;
import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;

/**
 * A message to a customer's garment dispenser: a product, size or wearer that came, changed or went.
 */
public class GDTransaction extends PersistentObject {

    private BusinessUnit businessUnit;
    private Customer customer;
    /**
     * A bare int code; no constants or range check are defined here, and it is 0 until set.
     */
    private int gdTransactionType;
    /**
     * creationDate, exportDate and acceptDate are java.sql.Timestamp values, which keep the time
     * of day, unlike the java.sql.Date fields further down; each is null until set.
     */
    private Timestamp creationDate;
    private Timestamp exportDate;
    private Timestamp acceptDate;
    /**
     * A Status object from some status group; nothing here checks which group it belongs to.
     */
    private Status status;
    /**
     * An int, so 0 is both the default and a possible wearer number; there is no separate marker
     * for a number that was never set.
     */
    private int wearerNumber;
    private String wearerName;
    /**
     * Either date may be null, and no check ensures the inactive date comes after the active one.
     */
    private Date wearerDateActive;
    private Date wearerDateInactive;
    private int departmentNumber;
    /**
     * Kept as a String, so leading zeros in a card number are preserved.
     */
    private String cardNumber;
    /**
     * Free text; no allowed values are enforced here.
     */
    private String sex;
    private String functionCode;
    private String primaryID;
    private Date lastIssueDate;
    private String productCode;
    private String sizeCode;
    private String gradeCode;
    /**
     * numberOfWashings, credit and changesPerWeek are ints stored as given, with no sign or range
     * check.
     */
    private int numberOfWashings;
    private int credit;
    private int changesPerWeek;
    /**
     * False by default, so a transaction built without setting it reads as not personalized.
     */
    private boolean personalizedItem;
    private String wearerFirstName;
    private String productDescription;
    /**
     * Date only, and separate from the creationDate timestamp; the two are not kept in step.
     */
    private Date productTransactionDate;
    /**
     * Identifies the dispenser by a String code rather than by a reference to a dispenser object.
     */
    private String garmentDispenserCode;

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getGdTransactionType() {
        return gdTransactionType;
    }

    public void setGdTransactionType(int gdTransactionType) {
        this.gdTransactionType = gdTransactionType;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public Timestamp getExportDate() {
        return exportDate;
    }

    public void setExportDate(Timestamp exportDate) {
        this.exportDate = exportDate;
    }

    public Timestamp getAcceptDate() {
        return acceptDate;
    }

    public void setAcceptDate(Timestamp acceptDate) {
        this.acceptDate = acceptDate;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(int wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public String getWearerName() {
        return wearerName;
    }

    public void setWearerName(String wearerName) {
        this.wearerName = wearerName;
    }

    public Date getWearerDateActive() {
        return wearerDateActive;
    }

    public void setWearerDateActive(Date wearerDateActive) {
        this.wearerDateActive = wearerDateActive;
    }

    public Date getWearerDateInactive() {
        return wearerDateInactive;
    }

    public void setWearerDateInactive(Date wearerDateInactive) {
        this.wearerDateInactive = wearerDateInactive;
    }

    public int getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(int departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public Date getLastIssueDate() {
        return lastIssueDate;
    }

    public void setLastIssueDate(Date lastIssueDate) {
        this.lastIssueDate = lastIssueDate;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public int getNumberOfWashings() {
        return numberOfWashings;
    }

    public void setNumberOfWashings(int numberOfWashings) {
        this.numberOfWashings = numberOfWashings;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public boolean isPersonalizedItem() {
        return personalizedItem;
    }

    public void setPersonalizedItem(boolean personalizedItem) {
        this.personalizedItem = personalizedItem;
    }

    public String getWearerFirstName() {
        return wearerFirstName;
    }

    public void setWearerFirstName(String wearerFirstName) {
        this.wearerFirstName = wearerFirstName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public Date getProductTransactionDate() {
        return productTransactionDate;
    }

    public void setProductTransactionDate(Date productTransactionDate) {
        this.productTransactionDate = productTransactionDate;
    }

    public String getGarmentDispenserCode() {
        return garmentDispenserCode;
    }

    public void setGarmentDispenserCode(String garmentDispenserCode) {
        this.garmentDispenserCode = garmentDispenserCode;
    }
}
