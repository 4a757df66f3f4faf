/*
 * Builds at most one merchandise buyout charge invoice line for a PLPC from the list of
 * non-garment buyout records, and unlike the garment variant it does not check allowReturnToStock.
 * Records are filtered by PLPC id. A record with zero quantity takes the PLPC's current rent
 * amount, which is written back to the record. Each record with a positive quantity and no rental
 * quantity adjustment id gets an adjustment made with the first reason code whose inventoryTrigger
 * is 1. The record quantities are summed into the billed quantity, and the line is only created
 * when that sum is positive.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.scan.NonGarmentMBYO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/*
 * Generates the merchandise buyout (MBYO) charge invoice line for the non-garment items of a PLPC.
 * One invoice line is created per PLPC; RentalQuantityAdjustment records are created for the
 * billed quantities that have none yet.
 */
@Service
@Scope("prototype")
public class InvoiceLineMerchandiseBuyoutCharge_NonGarments extends AbstractInvoiceLineGenerator_PLPCbased {

   ArrayList<ReasonCode> allReasonCodes;
  InvoiceLineMerchandiseBuyoutCharge_NonGarments () {
      this (9, 31);     
  }
  InvoiceLineMerchandiseBuyoutCharge_NonGarments (int invoiceLineType, int invoiceLineSubType) {
    super (invoiceLineType, invoiceLineSubType);

  }


  @Override
  public void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException {
    if ((custInvGen.isInvoiceLineTypeDefined(9)) && (settingsAndModules.hasModule("MERCHANDISEBUYOUTCHARGE") )
        && (invoiceHeader.getCustomer().getCustomerExtraInfo() != null) && (invoiceHeader.getCustomer().getCustomerExtraInfo().isMerchandiseBuyoutCharge()) ) 
    {
      // non-garment items are not grouped per wearer inventory
      ArrayList<NonGarmentMBYO> nonGarmentMBYOLines = (ArrayList<NonGarmentMBYO>) custInvGen.getInitialCollection(CustomerCollection.MBYO_NONGARMENTS);
      // The whole list is passed on, and records of other PLPCs are filtered out one by one
      // inside.
      if (nonGarmentMBYOLines != null) {
        createNonUniqueItemMBYOInvoiceLines (invoiceHeader, nonGarmentMBYOLines, plpc);
      }
    }  else {
      custInvGen.write_debugMessage(3, "customer is not set up for MBYO : module " + 
          settingsAndModules.hasModule("MERCHANDISEBUYOUTCHARGE") + 
          " customer.MBYO: " + ((invoiceHeader.getCustomer().getCustomerExtraInfo() != null) ? 
                   invoiceHeader.getCustomer().getCustomerExtraInfo().isMerchandiseBuyoutCharge() : false));
    }

   }

    /**
     * Returns null when no reason code has inventoryTrigger equal to 1; the caller then leaves the
     * record's adjustment id at zero or below.
     */
    private  RentalQuantityAdjustment createRQARecords (NonGarmentMBYO nonGarmentMBYOLine, ProductListPerCustomer plpc, int nonGarmentMBYOQty) throws ServerArchipelException {  
      SelectionCriteria sc = new SelectionCriteria ();
      sc.addCondition("inventoryTrigger", SelectionCriteria.EQUAL, 1, SelectionCriteria.AND);
      // get the reason codes matching the inventory trigger condition
      List<ReasonCode> allReasonCodes = invoiceEntities.getAllReasonCodes(sc);
      if ( (allReasonCodes == null) || (allReasonCodes.size() == 0)) {
        return null;
      }
      // the first matching reason code is used
      return pdRentalQuantityAdjustment.createRentalQtyToClosePeriod(nonGarmentMBYOLine, plpc, allReasonCodes.get(0), nonGarmentMBYOQty);
    }
    
   
    /**
     * Price and the extend flag are worked out once per PLPC, with the same discount and
     * payment-method rules as for garments.
     */
    private void createNonUniqueItemMBYOInvoiceLines (InvoiceHeader invoiceHeader, ArrayList<NonGarmentMBYO> nonGarmentMBYOLines, ProductListPerCustomer plpc) throws ServerArchipelException {
      int billQuantity = 0;
      this.customer = invoiceHeader.getCustomer();
      double price = plpc.getCurrentPriceValue(3);
      if ((plpc.getPlpcBudgetProtection() != null) && (plpc.getPlpcBudgetProtection().getMBYOPercentage() > 0.0)) {
        price = (price * (100.0D - plpc.getPlpcBudgetProtection().getMBYOPercentage()) / 100.0D);
      }
      boolean extend = settingsAndModules.isDeliveryDaysUS() ? plpc.isBilledOnDate(invoiceHeader.getInvoiceDate()) : ( customer.getPaymentMethod() == 1 );
      for (NonGarmentMBYO nonGarmentMBYO : nonGarmentMBYOLines) {
        // Only records of this PLPC count toward the quantity and get adjustments.
        if (nonGarmentMBYO.getPlpcID() != plpc.getID()) {
          continue;
        }
        int nonGarmentMBYOQty = 0;
       if (nonGarmentMBYO.getQuantity() == 0) {// no quantity recorded: use the current rent amount of the PLPC
            // A size definition coded "*" is passed as -1 instead of its id; for example, a record
            // with quantity 0 and a rent amount of 12 gets quantity 12 and adds 12 to
            // billQuantity.
            nonGarmentMBYOQty = pdRentalQuantityAdjustment.getRentAmountPerPLPCustomer(invoiceHeader.getCustomer().getID(), plpc.getProduct().getID(), 
                    "*".equals(plpc.getSizeDefinition().getCode()) ? -1 : plpc.getSizeDefinition().getID(), 
                        plpc.getFinishingMethod().getID(), invoiceHeader.getInvoiceDate());
            nonGarmentMBYO.setQuantity(nonGarmentMBYOQty);
        } else {
            nonGarmentMBYOQty = nonGarmentMBYO.getQuantity();
        }
        
        billQuantity = billQuantity + nonGarmentMBYOQty;

          // Records that already have an adjustment id above 0 are still counted in billQuantity
          // but get no new adjustment.
          if (nonGarmentMBYOQty > 0 && nonGarmentMBYO.getRentalQtyAdjustmentID() <= 0) {
            // --- create RentalQuantityAdjustment records here 
              RentalQuantityAdjustment rqa = createRQARecords(nonGarmentMBYO,  plpc, nonGarmentMBYOQty);
            if (rqa != null) {
              custInvGen.write_debugMessage(4, "RQA created");
              nonGarmentMBYO.setRentalQtyAdjustmentID(rqa.getID());
            }
          }
      }
      // For example, records of this PLPC with quantities 0 (rent amount 5) and 3 give a line for
      // 8; if the rent amount is also 0, the sum can stay 0 and no line is made.
      if (billQuantity > 0) {// otherwise the quantity = 0 and we don't want to create invoice line.
        custInvGen.write_debugMessage(4, "Create non-garment MBYO charge invoice line: " + "Product=" + plpc.getProduct().getCode() 
                + ", SizeDef=" + plpc.getSizeDefinition().getCode() + ", FinMeth=" + plpc.getFinishingMethod().getCode()
                + ", BilledQty=" + billQuantity + ", Price=" + price + ", InvoiceLineSubType= " + invoiceLineSubType);
        InvoiceLineProduct mbyoInvoiceLine = createProductInvoiceLineUS(invoiceEntities.getInvoiceLineTypes().get(9), invoiceHeader, plpc
                .getProduct(), plpc.getSizeDefinition() , plpc.getFinishingMethod(), plpc.getCustomCode(), plpc
                .getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, 0.0D, 0.0D, billQuantity, billQuantity, extend, this.taxGroup, 
                null, 
                PersistentObject.union(this.specialCharges, (ArrayList)invoiceEntities.getInvLineTypeCustSpecCharges(this.customer).get(9)), this.custSpecChargeAmounts, plpc.getCurrentPriceValue(3),
                true, plpc.getProcessBU_ID(), plpc, false);
        mbyoInvoiceLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
        mbyoInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
        mbyoInvoiceLine.setInvoiceLineSubType(this.invoiceLineSubType);
          
        // Only this PLPC's records are linked to the line.
        nonGarmentMBYOLines.stream().filter((t)->t.getPlpcID() == plpc.getID()).forEach((t)->t.setInvoiceLine(mbyoInvoiceLine));
        invoiceHeader.getInvoiceLines().add(mbyoInvoiceLine);
        
        mbyoInvoiceLine.setInvoiceLineSubType(this.invoiceLineSubType);
      }

      // Runs even when no line was created, and adds the whole list, including records of other
      // PLPCs.
      invoiceEntities.getProcessedInvoiceEntities().getProcessedNonGarmentItemMBYO().addAll(nonGarmentMBYOLines);
    }
  
  protected String getClassName () {
    return "Merchandise Buyout Charge NONGarments";
}
}
