/*
 * Reads integer system settings, licence modules and the company short name through the
 * application server for one plant. Each result goes into a single map keyed by code, so a result
 * that is not null is fetched once per instance. Modules are keyed as "MODULE " plus their code,
 * and the company name is keyed as COMPANYSHORTNAME. Every named getter leads to
 * getIntSystemSetting, hasModule or getDatabaseCode. A ServerArchipelException from the server
 * surfaces as an IllegalStateException. The customer generator builds one instance per run, and
 * only when there are entities to invoice.
 */
package obvatia.bl.invgen;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The settings and licence modules an invoice run reads, for the plant of its business unit; each is read once.
 * A setting that is missing stops the run with an IllegalStateException.
 */
public class InvoiceSettingsAndModules {

    private final Plant plant;
    /**
     * One cache for all three kinds of value; computeIfAbsent stores no null result, and the casts
     * in the getters rely on each key always holding the same kind.
     */
    private final HashMap<String, Object> values = new HashMap<>();

    public InvoiceSettingsAndModules(Plant plant) {
        this.plant = plant;
    }

    /** The value of the integer setting with the code. */
    public int getIntSystemSetting(String code) {
        // Example: the first call for ZEROLINES asks the server and stores the value, and every
        // later call for ZEROLINES returns it from the map.
        return (Integer) values.computeIfAbsent(code, c -> read(() -> AppServer.getInstance().getIntSettingValue(plant, c)));
    }

    /**
     * Lets the lookups throw the checked ServerArchipelException inside a computeIfAbsent lambda,
     * which cannot throw checked exceptions itself.
     */
    private interface Reader {
        Object read() throws ServerArchipelException;
    }

    /** The value the reader reads; a failed read (a setting missing) stops the run. */
    private static Object read(Reader reader) {
        try {
            return reader.read();
        } catch (ServerArchipelException e) {
            // Keeps the server's message and the original exception as the cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Only the value 1 counts as on; 0, 2 or any other value reads as off.
     */
    private boolean isOn(String code) {
        return getIntSystemSetting(code) == 1;
    }

    public boolean hasModule(String code) {
        // The prefix keeps a module apart from a setting with the same code; the server is asked
        // with the plant's code, not the plant object.
        return (Boolean) values.computeIfAbsent("MODULE " + code, c -> read(() -> AppServer.getInstance().hasModule(plant.getCode(), code)));
    }

    /** The code of the company running the system. */
    public String getDatabaseCode() {
        // Read without the plant, so the cached name is the same whatever plant the instance
        // serves.
        return (String) values.computeIfAbsent("COMPANYSHORTNAME", c -> read(() -> AppServer.getInstance().getCompanyShortName()));
    }

    public int getDEBUG_LEVEL() {
        return getIntSystemSetting("DEBUG_LEVEL");
    }

    public int getClientInvoicedBasedOn() {
        return getIntSystemSetting("CLIENTINVOICEDBASEDON");
    }

    public int getCoefficientCalculationSS() {
        return getIntSystemSetting("COEFFICIENTCALCULATION");
    }

    public int getDirectInvoiceHandlingCharges() {
        return getIntSystemSetting("DIRECTINVHANDLINGCHARGES");
    }

    public int getInAdvancePriceDate() {
        return getIntSystemSetting("INADVANCEPRICEDATE");
    }

    public int getInvoiceInactiveCPLProducts() {
        return getIntSystemSetting("INVOICEINACTIVECPLPRODUCTS");
    }

    public int getInvoiceInsuranceMethod() {
        return getIntSystemSetting("INVOICEINSURANCEMETHOD");
    }

    public int getInvoicePriceDeterminationMethod() {
        return getIntSystemSetting("INVOICEPRICEDETERMINATIONMETHOD");
    }

    public int getRoundTotalAmntInvoice() {
        return getIntSystemSetting("ROUNDTOTALAMNTINVOICE");
    }

    public int getSettingEmblemsOnSalesNote() {
        return getIntSystemSetting("EMBLEMSONSALESNOTE");
    }

    public int getSettingInternalBusinessUnit() {
        return getIntSystemSetting("INTERNALBUSINESSUNIT");
    }

    public int getSsSpcChargePerDelNot() {
        return getIntSystemSetting("SPCCHARGEPERDELNOT");
    }

    public int getWeeksWarnLossCharge() {
        return getIntSystemSetting("WEEKSWARNLOSSCHARGE");
    }

    public boolean isChargeReplacedProduct() {
        return isOn("CHARGEREPLACEDPRODUCT");
    }

    public boolean isCheckInvoicedBU() {
        return isOn("CHECKINVOICEDBU");
    }

    public boolean isDeliveryDaysUS() {
        return isOn("DELIVERYDAYSUS");
    }

    public boolean isInvoiceFuturePrice() {
        return isOn("INVOICEFUTUREPRICE");
    }

    public boolean isNETPRICEONINVOICE() {
        return isOn("NETPRICEONINVOICE");
    }

    public boolean isRouteObligated() {
        return isOn("ROUTEOBLIGATED");
    }

    public boolean isSetPricePerChange() {
        return isOn("SETPRICEPERCHANGE");
    }

    public boolean isSettlementActive() {
        return isOn("SETTLEMENTACTIVE");
    }

    public boolean isSpecialChargeDelPerPieceRent() {
        return isOn("SPECIALCHARGEDELPERPIECERENT");
    }

    public boolean isZeroLines() {
        return isOn("ZEROLINES");
    }

    /**
     * Exact, case-sensitive match on the company short name; a null name makes each of these
     * checks false.
     */
    public boolean isForCompanyARW() {
        return "ARW".equals(getDatabaseCode());
    }

    public boolean isForCompanyLLG() {
        return "LLG".equals(getDatabaseCode());
    }

    public boolean isForCompanyWMU() {
        return "WMU".equals(getDatabaseCode());
    }

    public boolean isCustomerBNL() {
        return "BNL".equals(getDatabaseCode());
    }

    public boolean isDatabasecodeURM() {
        return "URM".equals(getDatabaseCode());
    }

    public boolean hasUnderUseModule() {
        return hasModule("UNDERUSE");
    }

    public boolean isModuleBM2Excess() {
        return hasModule("BM2EXCESS");
    }

    public boolean isModuleBudgetProtection() {
        return hasModule("BUDGETPROTECTION");
    }

    public boolean isModuleCUSTOMERAUDITREPORTS() {
        return hasModule("CUSTOMERAUDITREPORTS");
    }

    public boolean isModuleDeliveredQtyPerInventory() {
        return hasModule("DELIVEREDQTYPERINVENTORY");
    }

    public boolean isModuleTrade() {
        return hasModule("TRADE");
    }

    /** Whether rent is invoiced in advance with corrections afterwards (modules CORRECTIONSINVOICESINADVANCE and BDE). */
    public boolean isRentInAdvanceSubscriptions(ArrayList<Date> helperDates, InvoiceHeader previousIH, ArrayList<?> plpcs,
            InvoiceHeader ih) {
        // True only when both modules are present; && stops at the first false, so BDE is looked
        // up only when CORRECTIONSINVOICESINADVANCE is present.
        return hasModule("CORRECTIONSINVOICESINADVANCE") && hasModule("BDE");
    }
}
