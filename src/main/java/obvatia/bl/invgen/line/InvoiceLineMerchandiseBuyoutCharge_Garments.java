/*
 * Builds merchandise buyout charge invoice lines for one PLPC from two maps keyed by wearer
 * inventory: one of unique-item buyout records and one of non-unique-item buyout records. Each map
 * is the first element of a customer collection. doGenerateDirectLines checks the module, the line
 * type, the customer flag and an allowReturnToStock value of 4, then runs the combined pass before
 * the non-unique pass. The combined pass bills each matching wearer inventory for its unique
 * records plus its non-unique ones, then drops that key from the non-unique map. As a result, the
 * second pass only bills inventories that have non-unique records alone. Both passes link the
 * records to the new line and add them to the processed-entity lists.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.scan.NonUniqueItemMBYO;
import obvatia.bl.scan.UniqueItemMBYO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/*
 * Generates the merchandise buyout (MBYO) charge invoice lines for customer garments of a PLPC.
 * One invoice line is created per wearer inventory that belongs to the PLPC, covering its
 * UniqueItemMBYO records and the NonUniqueItemMBYO records of the same wearer inventory.
 * NonUniqueItemMBYO records without unique items get their own invoice lines afterwards.
 */
@Service
@Scope("prototype")
public class InvoiceLineMerchandiseBuyoutCharge_Garments extends AbstractInvoiceLineGenerator_PLPCbased {
  
    /**
     * Defaults to line type 9, the type every line here is created with, and sub type 31.
     */
    InvoiceLineMerchandiseBuyoutCharge_Garments () {
        this (9, 31);
    }
    
    
    
    InvoiceLineMerchandiseBuyoutCharge_Garments (int invoiceLineType, int invoiceLineSubType) {
      super (invoiceLineType, invoiceLineSubType);

    }
    
    protected String getClassName () {
        return "Merchandise Buyout Charge Garments";
    }

    @Override
    protected void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // we only generate invoice lines for MBYO if the line type and module are defined and the customer is set up for it
        if ((custInvGen.isInvoiceLineTypeDefined(9)) && (settingsAndModules.hasModule("MERCHANDISEBUYOUTCHARGE") )
            && (invoiceHeader.getCustomer().getCustomerExtraInfo() != null) && (invoiceHeader.getCustomer().getCustomerExtraInfo().isMerchandiseBuyoutCharge())
            // MBYO is only charged if the PLPC's allowReturnToStock is 4
            && (plpc.getAllowReturnToStock() == 4)) 
        {
            // A collection that is present and non-empty holds its map as the first element; any
            // later elements are ignored.
            List uniqueItemMBYOLinesCollection = custInvGen.getInitialCollection(CustomerCollection.MBYO_UNIQUE_GARMENTS);
            List nonUniqueItemMBYOLinesCollection = custInvGen.getInitialCollection(CustomerCollection.MBYO_NONUNIQUE_GARMENTS);
            Map<WearerInventory, ArrayList<UniqueItemMBYO>> uniqueItemMBYOLinesMap = null; 
            Map<WearerInventory, ArrayList<NonUniqueItemMBYO>> nonUniqueItemMBYOLinesMap = null; 
            if(uniqueItemMBYOLinesCollection != null && !uniqueItemMBYOLinesCollection.isEmpty()) {
              uniqueItemMBYOLinesMap = (HashMap) uniqueItemMBYOLinesCollection.get(0);
            }
            if (nonUniqueItemMBYOLinesCollection != null && !nonUniqueItemMBYOLinesCollection.isEmpty()) {
              nonUniqueItemMBYOLinesMap = (HashMap) nonUniqueItemMBYOLinesCollection.get(0);
            }
            // The combined pass must run first, because it removes keys from the non-unique map
            // and so keeps the second pass from billing those inventories again.
            if (uniqueItemMBYOLinesMap != null) {
              createItemMBYOInvoiceLines(plpc, invoiceHeader, uniqueItemMBYOLinesMap, nonUniqueItemMBYOLinesMap);
            }
            // Also runs when there are no unique records, in which case every matching non-unique
            // inventory is billed here.
            if (nonUniqueItemMBYOLinesMap != null) {
            	createNonUniqueItemMBYOInvoiceLines(plpc, invoiceHeader, nonUniqueItemMBYOLinesMap);
            }
        }  else {
          // Logged at level 3 when the setup check fails; the message shows only the module and
          // the customer flag, not the line type or the allowReturnToStock test.
          custInvGen.write_debugMessage(3, "customer is not set up for MBYO : module " + 
              settingsAndModules.hasModule("MERCHANDISEBUYOUTCHARGE") + 
              " customer.MBYO: " + ((invoiceHeader.getCustomer().getCustomerExtraInfo() != null) ? 
                       invoiceHeader.getCustomer().getCustomerExtraInfo().isMerchandiseBuyoutCharge() : false));
        }
    }
    
    /**
     * Walks the unique map and creates one line per entry whose wearer inventory matches the
     * PLPC's product, size definition and finishing method according to lineBelongToPLPC; null
     * keys are skipped.
     */
    private void createItemMBYOInvoiceLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, Map<WearerInventory, ArrayList<UniqueItemMBYO>> uniqueItemMBYOLinesMap, Map<WearerInventory, ArrayList<NonUniqueItemMBYO>> nonUniqueItemMBYOLinesMap) throws ServerArchipelException {
      this.customer = invoiceHeader.getCustomer();
      for (Map.Entry<WearerInventory, ArrayList<UniqueItemMBYO>> entry : uniqueItemMBYOLinesMap.entrySet()) {
        WearerInventory wInv = entry.getKey();
        if ((wInv != null) && (iL_UtilityBean.lineBelongToPLPC(plpc, wInv.getProduct(), wInv.getSizeDefinition(), wInv.getFinishingMethod()))) {
          ArrayList<UniqueItemMBYO> uniqueItemMBYOLines = uniqueItemMBYOLinesMap.get(wInv);
          // The billed quantity counts records, not a quantity field: 2 unique records plus 3
          // non-unique records for the same inventory give 5.
          int billQuantity = uniqueItemMBYOLines.size();
                 
          // Price index 3 of the PLPC is reduced by the budget-protection MBYO percentage, so 40.0
          // with 25 percent gives 40.0 * 75 / 100 = 30.0; a percentage of 0 or less leaves it
          // unchanged.
          double price = plpc.getCurrentPriceValue(3);
          if ((plpc.getPlpcBudgetProtection() != null) && (plpc.getPlpcBudgetProtection().getMBYOPercentage() > 0.0)) {
            price = (price * (100.0D - plpc.getPlpcBudgetProtection().getMBYOPercentage()) / 100.0D);
          }
          if (nonUniqueItemMBYOLinesMap != null && nonUniqueItemMBYOLinesMap.get(wInv) != null) {
              billQuantity = billQuantity + nonUniqueItemMBYOLinesMap.get(wInv).size();
          }
          // With US delivery days the extend flag follows whether the PLPC bills on the invoice
          // date; otherwise it is true only for customer payment method 1.
          boolean extend = settingsAndModules.isDeliveryDaysUS() ? plpc.isBilledOnDate(invoiceHeader.getInvoiceDate()) : ( customer.getPaymentMethod() == 1 );
          custInvGen.write_debugMessage(4, "Create MBYO charge invoice line: " + "Product=" + plpc.getProduct().getCode() 
              + ", SizeDef=" + plpc.getSizeDefinition().getCode() + ", FinMeth=" + plpc.getFinishingMethod().getCode()
              + ", BilledQty=" + billQuantity + ", Price=" + price + ", InvoiceLineSubType= " + invoiceLineSubType);
          // The discounted price is the unit price, while the undiscounted price index 3 is passed
          // separately; both quantity arguments are billQuantity, and the special charges are this
          // generator's joined with the customer's charges for line type 9.
          InvoiceLineProduct mbyoInvoiceLine = createProductInvoiceLineUS(invoiceEntities.getInvoiceLineTypes().get(9), invoiceHeader, plpc
              .getProduct(), (wInv == null) && (wInv.getID() == 0L) ? plpc
              .getSizeDefinition() : wInv.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc
              .getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, 0.0D, 0.0D, billQuantity, billQuantity, extend, this.taxGroup, 
              null, 
              PersistentObject.union(this.specialCharges, (ArrayList)invoiceEntities.getInvLineTypeCustSpecCharges(this.customer).get(9)), this.custSpecChargeAmounts, plpc.getCurrentPriceValue(3),
              true, plpc.getProcessBU_ID(), plpc, false);
          mbyoInvoiceLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
          // Each line takes the next number from the shared counter in invoiceEntities, which is
          // incremented per line.
          mbyoInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
          mbyoInvoiceLine.setInvoiceLineSubType(this.invoiceLineSubType);
          if (wInv != null) {
            if (wInv.getWearerEmployment() != null) {
              // The employment's related info is loaded before the employment is linked to the
              // line.
              this.pdWearerEmploymentLink.loadRelatedInfoForInvoice(wInv.getWearerEmployment());
            }
            mbyoInvoiceLine.setWearerEmployment(wInv.getWearerEmployment());
          }
          // Every unique record of this inventory points back to the new line, as do its
          // non-unique records below.
          uniqueItemMBYOLines.stream().forEach((t)->t.setInvoiceLine(mbyoInvoiceLine));
          if (nonUniqueItemMBYOLinesMap != null && nonUniqueItemMBYOLinesMap.get(wInv) != null) {
              ArrayList<NonUniqueItemMBYO>  nonUniqueItemMBYOLines = nonUniqueItemMBYOLinesMap.get(wInv);
              nonUniqueItemMBYOLines.stream().forEach((t)->t.setInvoiceLine(mbyoInvoiceLine));
          }
             
          invoiceHeader.getInvoiceLines().add(mbyoInvoiceLine);
          invoiceEntities.getProcessedInvoiceEntities().getProcessedUniqueItemMBYO().addAll(uniqueItemMBYOLines);
          if (nonUniqueItemMBYOLinesMap != null && nonUniqueItemMBYOLinesMap.get(wInv) != null) {
              ArrayList<NonUniqueItemMBYO>  nonUniqueItemMBYOLines = nonUniqueItemMBYOLinesMap.get(wInv);
              invoiceEntities.getProcessedInvoiceEntities().getProcessedNonUniqueItemMBYO().addAll(nonUniqueItemMBYOLines);
              // Dropping the key keeps createNonUniqueItemMBYOInvoiceLines from creating a second
              // line for this inventory; the loop walks the unique map, not this one.
              nonUniqueItemMBYOLinesMap.remove(wInv); // no more processing needed 
          }
          mbyoInvoiceLine.setInvoiceLineSubType(this.invoiceLineSubType);
        }
      }
    }

    // invoice lines for wearer inventories that only have non-unique MBYO records
    private void createNonUniqueItemMBYOInvoiceLines( ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, 
            Map<WearerInventory, ArrayList<NonUniqueItemMBYO>> nonUniqueItemMBYOLinesMap) throws ServerArchipelException {
      
      if (nonUniqueItemMBYOLinesMap != null) {
        this.customer = invoiceHeader.getCustomer();
        for (Map.Entry<WearerInventory, ArrayList<NonUniqueItemMBYO>> entry : nonUniqueItemMBYOLinesMap.entrySet()) {
          WearerInventory wInv = entry.getKey();
          // Uses the same PLPC match and null-key skip as the combined pass; here the quantity is
          // only the count of non-unique records.
          if ((wInv != null) && (iL_UtilityBean.lineBelongToPLPC(plpc, wInv.getProduct(), wInv.getSizeDefinition(), wInv.getFinishingMethod()))) {
            ArrayList<NonUniqueItemMBYO>  nonUniqueItemMBYOLines = nonUniqueItemMBYOLinesMap.get(wInv);
            int billQuantity = nonUniqueItemMBYOLines.size();
            
            double price = plpc.getCurrentPriceValue(3);
            if ((plpc.getPlpcBudgetProtection() != null) && (plpc.getPlpcBudgetProtection().getMBYOPercentage() > 0.0)) {
              price = (price * (100.0D - plpc.getPlpcBudgetProtection().getMBYOPercentage()) / 100.0D);
            }
            boolean extend = settingsAndModules.isDeliveryDaysUS() ? plpc.isBilledOnDate(invoiceHeader.getInvoiceDate()) : ( customer.getPaymentMethod() == 1 );
            custInvGen.write_debugMessage(4, "Create MBYO charge invoice line only from nonunique: " + "Product=" + plpc.getProduct().getCode() 
                + ", SizeDef=" + plpc.getSizeDefinition().getCode() + ", FinMeth=" + plpc.getFinishingMethod().getCode()
                + ", BilledQty=" + billQuantity + ", Price=" + price + ", InvoiceLineSubType= " + invoiceLineSubType);
            InvoiceLineProduct mbyoInvoiceLine = createProductInvoiceLineUS(invoiceEntities.getInvoiceLineTypes().get(9), invoiceHeader, plpc
                .getProduct(), wInv == null ? plpc
                .getSizeDefinition() : wInv.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc
                .getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, 0.0D, 0.0D, billQuantity, billQuantity, extend, this.taxGroup, 
                null, 
                PersistentObject.union(this.specialCharges, (ArrayList)invoiceEntities.getInvLineTypeCustSpecCharges(this.customer).get(9)), 
                this.custSpecChargeAmounts, plpc.getCurrentPriceValue(3),
                true, plpc.getProcessBU_ID(), plpc, false);
            mbyoInvoiceLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
            mbyoInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
            mbyoInvoiceLine.setInvoiceLineSubType(this.invoiceLineSubType);
            if (wInv != null) {
              if (wInv.getWearerEmployment() != null) {
                this.pdWearerEmploymentLink.loadRelatedInfoForInvoice(wInv.getWearerEmployment());
              }
              mbyoInvoiceLine.setWearerEmployment(wInv.getWearerEmployment());
            }
            nonUniqueItemMBYOLines.stream().forEach((t)->t.setInvoiceLine(mbyoInvoiceLine));
            mbyoInvoiceLine.setInvoiceLineSubType(this.invoiceLineSubType);
            invoiceHeader.getInvoiceLines().add(mbyoInvoiceLine);
            // Unlike the combined pass, this leaves the map itself unchanged.
            invoiceEntities.getProcessedInvoiceEntities().getProcessedNonUniqueItemMBYO().addAll(nonUniqueItemMBYOLines);
          }   
        }
      }
    }
}
