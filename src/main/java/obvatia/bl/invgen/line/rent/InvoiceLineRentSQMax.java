package obvatia.bl.invgen.line.rent;

import obvatia.bl.Main;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.SQMaxItemInCirculation;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineActivityProcess;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Builds RENT invoice lines for one product-list entry from the cached SQMax status-quo items.
 * Prototype scope gives every caller its own instance.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentSQMax extends AbstractInvoiceLineGenerator
{
	
    InvoiceLineRentSQMax( int invoiceLineType, int invoiceLineSubType)
	{
    	super(invoiceLineType, invoiceLineSubType);
	}
    
    InvoiceLineRentSQMax()
	{
    	this( 1,0);
				
	}
        
    /* Creates RENT invoice lines from SQMax items.
     */
    public void createRENTInvoiceLinesFromSQMaxItem( InvoiceHeader invoiceHeader, Date datePlusDays, ProductListPerCustomer dummyPLPC, ArrayList sqMaxItemLines,
                                                     HashMap allActiveRENTPricesPerDateForSize, ArrayList alreadyBilledQtyPerWeek, ProductListPerCustomer plpc, InvoiceLineRentInvoiceEntities iLR_InvoiceEntities) throws ServerArchipelException
    {
        
    	// The discount is read once and used for every price group. Under net pricing it is folded
    	// into the price instead.
    	double discount = plpc.getCurrentDiscountValue( 2 );
       	HashMap costCenterReportLinesPerPrice = new HashMap();
       	HashMap costCenterInvoiceLinesPerPrice = new HashMap();
    	ArrayList costCenterReportLinesFreeOfCharge = new ArrayList();  
    	ArrayList costCenterInvoiceLinesFreeOfCharge  = new ArrayList();
    	HashMap invoicelineActivitiesFreeOfChargePerProcBU = new HashMap(); // to divide this 'free of charge' leasen proportional over the invoices of the proc-BUs 
    	InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
    	
    	// startYear and startWeek stay 0 when the invoice frequency is 0 and not direct. The
    	// free-of-charge line then receives week 0.
    	int maxYear=0;
    	int maxWeek=0;
    	int startYear =0;
    	int startWeek = 0;
    	// if the invoicefrequency = 0, the year/week of the invoice date is used.
    	if ( invoiceHeader.getInvoiceFrequency().getID()==0L && ! custInvGen.getInvoiceEntities().isDirectInvoiceAllServices() )
    	{
    		 maxYear = ABSUtil.getYearNumberOfWeek( invoiceHeader.getInvoiceDate());
	         maxWeek = ABSUtil.getWeekNumber( invoiceHeader.getInvoiceDate());
	         
	         custInvGen.write_debugMessage(3, "process SQMaxItemInCirculation: for year/week="+maxYear+"/"+maxWeek );			 
	          	         
    	} else
    	{
    		// this is for invoicing between this endDate and the previous endDate
    		java.util.Date startDate = ABSUtil.getDatePlusDays( iLR_InvoiceEntities.getCutOffDate( plpc, custInvGen, invoiceHeader),1);
    		// startYear and startWeek will be used by the 'old methode of filtering data. This will be re-used for the case where we use the invoicefrequency and where we use the settiung 'direct invoice all services'. 
    		startYear  = ABSUtil.getYearNumberOfWeek( startDate );
	        startWeek  = ABSUtil.getWeekNumber( startDate ); 
	        custInvGen.write_debugMessage(3, "process SQMaxItemInCirculation: start date=" + startDate + ", start year=" + startYear + ", start week=" + startWeek);
	         
    		Date lastDateFromWeekBeforeEndDate= null;
	         
    		boolean hasBDE = settingsAndModules.hasModule( "BDE");
	        
	        if ( hasBDE && invoiceHeader.getNextPeriodStartDate()==null  && (plpc.getInventoryBillingType() == 1 || plpc.getInventoryBillingType() == 0 ) )  // that is when we have new behavior for BDE customers 
	         {
	        	 InvoiceHeader previousIH = invoiceEntities.getPreviousIH();
	        	 // The start moves to the next week when the previous period ended on or after
	        	 // that weekday in the same week as startDate. startYear is not changed here.
	        	 if ( previousIH!= null && previousIH.getEndDate()!= null && ABSUtil.getABSDayOfWeek(previousIH.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(5) && ABSUtil.getWeekNumber( startDate) == ABSUtil.getWeekNumber(previousIH.getEndDate())  )
	        		 startWeek ++; 
	        	
	        	 // An end date on or after that weekday makes its own week the last one billed.
	        	 // Otherwise the week-end before it is the bound.
	        	 if ( ABSUtil.getABSDayOfWeek( invoiceHeader.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(5))
		        	 lastDateFromWeekBeforeEndDate = invoiceHeader.getEndDate();
	        	 else
	        		 lastDateFromWeekBeforeEndDate =  ABSUtil.getPrevEndOfWeekBeforeDate( invoiceHeader.getEndDate() );
	         } else
	        	 lastDateFromWeekBeforeEndDate =  ABSUtil.getPrevEndOfWeekBeforeDate( invoiceHeader.getEndDate() );
	         
	        maxYear = ABSUtil.getYearNumberOfWeek(lastDateFromWeekBeforeEndDate );
	        maxWeek = ABSUtil.getWeekNumber(lastDateFromWeekBeforeEndDate );
 	         
    	}       	       
        // this call returns from the cache the sqMAX values that were modified/constructed after revision of the contract
    	// NOTE: the elements are removed from the initial collection in allInitialCollections!!
    	// NOTE2: reduce collec.. only at end of fct. because any of the filters can end the fct. earlier then if you do the reduce before
        ArrayList<SQMaxItemInCirculation> sqLines = (ArrayList<SQMaxItemInCirculation>)custInvGen.getInitialCollection( CustomerCollection.SQMAX);
        // Without a cached collection no line is created and nothing is reduced.
        if ( sqLines ==null)
        	return;
        
        Iterator it = sqLines.iterator();
                         
        while ( it.hasNext())
    	{
              SQMaxItemInCirculation sqMaxItemInCirculation = (SQMaxItemInCirculation) it.next();
              
              boolean dateOk=true;
              if ( invoiceHeader.getInvoiceFrequency().getID()!=0L || custInvGen.getInvoiceEntities().isDirectInvoiceAllServices() )
              {
            	  // dateOk filter at the moment not good if we charge next billing-period
            	  // we use the year&week of the statusquoheader, so sqMaxItemInCirculation.getStatusQuoHeader().getYear()  and sqMaxItemInCirculation.getStatusQuoHeader().getWeek() 
            	  // we want to select only sqMAX values that have same year&week value or value that are later. That is why we also have to check for the PLPCs with 'startyear-startweek-endyear-endweek'! 
            	  if ( invoiceHeader.getInvoiceFrequency().getID()==115 || isMonthlyPrice1( invoiceHeader.getInvoiceFrequency().getID()))
            	  {// for monthly prices, we only need the last values who were created for the other side of the month
            		  // Only items of exactly the last week pass. With maxWeek 22, only status-quo
            		  // week 22 is used.
            		  dateOk= maxYear==sqMaxItemInCirculation.getStatusQuoHeader().getYear() && maxWeek == sqMaxItemInCirculation.getStatusQuoHeader().getWeek();
            	  } else
            	  {            	
	            	  // This keeps items whose (year, week) is at or after (startYear, startWeek).
	            	  // With start year Y and week 50, an item in year Y+1, week 1 passes on the
	            	  // year test.
	            	  dateOk = ( startYear < sqMaxItemInCirculation.getStatusQuoHeader().getYear()|| ( startYear == sqMaxItemInCirculation.getStatusQuoHeader().getYear() && startWeek <= sqMaxItemInCirculation.getStatusQuoHeader().getWeek()));            	 
	            	  int startYearPLPC = ABSUtil.getYearNumberOfWeek( plpc.getDateActive());
	   			      int startWeekPLPC = ABSUtil.getWeekNumber( plpc.getDateActive());
	   			      int endYearPLPC = ABSUtil.getYearNumberOfWeek( plpc.getDateInactive());
	   			      int endWeekPLPC = ABSUtil.getWeekNumber( plpc.getDateInactive() );            	      
	            	  dateOk = dateOk && (((startYearPLPC <= sqMaxItemInCirculation.getStatusQuoHeader().getYear() && startWeekPLPC <= sqMaxItemInCirculation.getStatusQuoHeader().getWeek()  ) || startYearPLPC < sqMaxItemInCirculation.getStatusQuoHeader().getYear() ));
	            	  
		   			  int startYearNewPLPC = ABSUtil.getYearNumberOfWeek( plpc.getDateUtilCorrection());
		   			  int startWeekNewPLPC = ABSUtil.getWeekNumber( plpc.getDateUtilCorrection() );
		   			  // When the PLPC's inactive week equals the utilisation-correction week, the
		   			  // end bound becomes exclusive. That shared week is then left out for this
		   			  // PLPC.
		   			  if ( plpc.getDateUtilCorrection() !=null && startYearNewPLPC == endYearPLPC && endWeekPLPC == startWeekNewPLPC ) // edge case where end-week of statusquo = start-utilcorr week of revision-plpc!
		   			  	dateOk = dateOk && (((endYearPLPC >= sqMaxItemInCirculation.getStatusQuoHeader().getYear() && endWeekPLPC> sqMaxItemInCirculation.getStatusQuoHeader().getWeek()  ) || endYearPLPC > sqMaxItemInCirculation.getStatusQuoHeader().getYear() ));	            	  
		   			  else
		   				dateOk = dateOk && (((endYearPLPC >= sqMaxItemInCirculation.getStatusQuoHeader().getYear() && endWeekPLPC>= sqMaxItemInCirculation.getStatusQuoHeader().getWeek()  ) || endYearPLPC > sqMaxItemInCirculation.getStatusQuoHeader().getYear() ));	            		   			  
            	  }
              }
                       
              // TODO: think if we can increase performance by checking ID of sqmax-parts!
              if ( dateOk  && plpc.getProduct().getID() == sqMaxItemInCirculation.getProduct().getID() && 
            		 (plpc.getSizeDefinition().getID() == sqMaxItemInCirculation.getSizeDefinition().getID() || plpc.getSizeDefinition().getCode().equals("*") ) && //TODO is this correct to raise errors if we use the * ?? 
            		 plpc.getFinishingMethod().getID() == sqMaxItemInCirculation.getFinishingMethod().getID())
              {              
	              double price = 0.0;
	              HashMap<Date, Double> allActiveRENTPricesPerDate =  iLR_InvoiceEntities.getAllActiveRENTPricesPerDate(invoiceHeader, plpc, custInvGen);
        	      // Per-item status-quo dates can give different prices, and each distinct price
        	      // becomes its own group. The invoice date gives one price for all items.
        	      if ( invoiceHeader.getInvoiceFrequency().getID()!=0L &&! custInvGen.getInvoiceEntities().isDirectInvoiceAllServices())
	              {
        	    	  price = ilR_UtilityBean.getPriceAtWeekend( sqMaxItemInCirculation.getStatusQuoHeader().getStatusQuoDate(), allActiveRENTPricesPerDate, false); // note: attributeSQ = false --> mean that we calculate when we cannot find price, so when we cannot find price for date get price at previous weekend-date                    	  
	              } else
	              {
	            	   price = ilR_UtilityBean.getPriceAtWeekend( invoiceHeader.getInvoiceDate(), allActiveRENTPricesPerDate, false); // note: attributeSQ = false --> mean that we calculate when we cannot find price, so when we cannot find price for date get price at previous weekend-date                    	  
	              }
        	      custInvGen.write_debugMessage(4, "QTYRENTED+QTYPLUSADJUST="+ (sqMaxItemInCirculation.getQtyRentedPerPiece() + sqMaxItemInCirculation.getQtyPlusAdjust() ) + ", QtyRentStop+QtyPlusAdjustRentStop=" + (sqMaxItemInCirculation.getQtyRentStop() + sqMaxItemInCirculation.getQtyPlusAdjustRentStop()) + ", CostCenterID = "+  sqMaxItemInCirculation.getCostCenter().getID() + ", YEAR=" + sqMaxItemInCirculation.getStatusQuoHeader().getYear() + ", WEEK=" + sqMaxItemInCirculation.getStatusQuoHeader().getWeek() +", price=" + price);             	  
        	      
        	      // Min-adjust lowers only the billable quantity. With rented 10, plus 2, min 1,
        	      // rent-stop 3 and plus-adjust rent-stop 1, qtyToInvoice is 7 and qtyFreeOfCharge
        	      // is 4.
        	      double qtyToInvoice =  sqMaxItemInCirculation.getQtyRentedPerPiece() + sqMaxItemInCirculation.getQtyPlusAdjust() - sqMaxItemInCirculation.getQtyMinAdjust() - sqMaxItemInCirculation.getQtyRentStop() - sqMaxItemInCirculation.getQtyPlusAdjustRentStop();
                  long qtyFreeOfCharge  = sqMaxItemInCirculation.getQtyRentStop() + sqMaxItemInCirculation.getQtyPlusAdjustRentStop();
	              
	              if( qtyToInvoice >0 ) 
	              {
	              	ccrp.insertOrUpdateCostCenterReportHT( costCenterReportLinesPerPrice, sqMaxItemInCirculation.getCostCenter(),
	                       				sqMaxItemInCirculation.getStatusQuoHeader().getYear(),
	                       				sqMaxItemInCirculation.getStatusQuoHeader().getWeek(),
	                                    qtyToInvoice, price);
                    ccil.insertOrUpdateCostCenterInvoiceHT( costCenterInvoiceLinesPerPrice, sqMaxItemInCirculation.getCostCenter(), qtyToInvoice, price);
	              }
	              // Free-of-charge quantities are kept apart from the price groups and become one
	              // separate line.
	              if ( qtyFreeOfCharge  >0 && costCenterReportLinesFreeOfCharge!=null)
	              {                              
                      ccrp.insertOrUpdateCostCenterReport( costCenterReportLinesFreeOfCharge, sqMaxItemInCirculation.getCostCenter(),
										                sqMaxItemInCirculation.getStatusQuoHeader().getYear(),
										                sqMaxItemInCirculation.getStatusQuoHeader().getWeek(),
										                   qtyFreeOfCharge);	       
                      ccil.insertOrUpdateCostCenterInvoice( costCenterInvoiceLinesFreeOfCharge, sqMaxItemInCirculation.getCostCenter(), qtyFreeOfCharge); // can we pass lease as price-info here?
	            	  if ( plpc.getProcessingBU()!= null)
	            	  {
		            	  // this is needed to divide 'free of charge' leasen proportinal over proc-BU's
		            	  ila.insertOrUpdateInvoiceLineActivitiesPerProcBU_HT( invoicelineActivitiesFreeOfChargePerProcBU, plpc.getProcessingBU(), sqMaxItemInCirculation.getStatusQuoHeader().getYear(), sqMaxItemInCirculation.getStatusQuoHeader().getWeek(), qtyFreeOfCharge, 0.0,0.0, sqMaxItemInCirculation.getCostCenter());
	            	  }
	              }
		          it.remove();       
              }
    	}           
        custInvGen.reduceDataToProcess( CustomerCollection.SQMAX  , sqLines);  
     
	    if (  costCenterReportLinesPerPrice !=null &&  costCenterReportLinesPerPrice.size()!=0)
	    {
		    Iterator itCostCenterReportLinesPerPrice =  costCenterReportLinesPerPrice.keySet().iterator();
		    while (itCostCenterReportLinesPerPrice.hasNext())
		    {
		    	Double dPrice = (Double) itCostCenterReportLinesPerPrice.next();
		    	ArrayList costCenterReportLines = (ArrayList) costCenterReportLinesPerPrice.get( dPrice);
		    	ArrayList costCenterInvoiceLines = (ArrayList) costCenterInvoiceLinesPerPrice.get( dPrice);
		    	double price = dPrice.doubleValue();
		    	double lineDiscount = discount;
		    	
		        // With net pricing the discount is applied inside the price and lineDiscount is
		        // set to 0. This keeps the discount from being applied twice. A price of -999.0 is
		        // excluded.
		        if ( settingsAndModules.isNETPRICEONINVOICE() && price != -999.0)
			    {        			
				    price = getNETPrice( price, lineDiscount, invoiceHeader.getCustomer().getCurrency().getDecimals() );						
				    lineDiscount=0.0;		
			    }
		        double notRoundedAmount=0.0;
	                    
		        // before processing determine which quantities were already billed out
		        if ( alreadyBilledQtyPerWeek!= null)
		        {
		        	// we cannot undo what we did so we have to adjust the qty previous to bill!
		           Iterator itCCIL = costCenterInvoiceLines.iterator();
		     	   while (itCCIL.hasNext()) 
		    	   {
		       		CostCenterInvoiceLine costCenterInvoiceLine = (CostCenterInvoiceLine)itCCIL.next();
		       		double alreadyBilledQty = 0.0;
		       		boolean oneQtyFound = false;
		       		Iterator itX = alreadyBilledQtyPerWeek.iterator();
		       		// Only the first matching already-billed product per cost center is used. It
		       		// is removed from the caller's list, so no other price group can consume it
		       		// again.
		       		while ( !oneQtyFound && itX.hasNext())
		       		{
		       			InvoiceLineProduct ilp = (InvoiceLineProduct) itX.next();
		       			// a invoiceproduct belongs always to just one costCenterinvoiceelemet
		       			CostCenterInvoiceLine cciline = (CostCenterInvoiceLine) ilp.getAllCostCenterInvoiceLines().get(0);
		       			
		       			// This matching mirrors the item filter above, including the "*" size
		       			// wildcard, but it also compares cost centers.
		       			if (plpc.getProduct().equals( ilp.getProduct()) && (plpc.getSizeDefinition().equals( ilp.getSizeDefinition()) || plpc.getSizeDefinition().getCode().equals("*")) 
		       					&& plpc.getFinishingMethod().equals(  ilp.getFinishingMethod())
		       					&& cciline.getCostCenter().equals( costCenterInvoiceLine.getCostCenter()))
		       			{
		       				alreadyBilledQty = cciline.getQuantity();
		       				itX.remove();
		       				oneQtyFound=true;
		       			}
		       		}	       		
		       		if (alreadyBilledQty >0)
		       		{
		       			custInvGen.write_debugMessage(4,"Already invoiced QTY/CostCenter=" + alreadyBilledQty + " /  " + costCenterInvoiceLine.getCostCenter().getID());
		       			Iterator itCRIL = costCenterReportLines.iterator();
		       			while ( itCRIL.hasNext())
		       			{
		       				CostCenterReport costReportInfo = (CostCenterReport) itCRIL.next();
		       				// Only the report line of the last week is reduced. With 3 on that
		       				// line and 5 already billed, both the report line and the invoice line
		       				// drop by 3.
		       				if ( costReportInfo.getCostCenter().equals(costCenterInvoiceLine.getCostCenter())  && costReportInfo.getYear() == maxYear && costReportInfo.getWeek() == maxWeek)
		       				{
		       					double qtyToSubtract = Math.min(costReportInfo.getQuantity(), alreadyBilledQty);
		       					costReportInfo.setQuantity( costReportInfo.getQuantity() - qtyToSubtract);
		       					costCenterInvoiceLine.setQuantity( costCenterInvoiceLine.getQuantity() - qtyToSubtract);  
			       			}	       				
		       			}	       							  
		    		}
		    	}			  
			 }		        
		        // Quantities and amounts are processed with two more decimals than the invoice
		        // amount.
		        double quantity = ccrp.processCostCenterReport(costCenterReportLines, price, lineDiscount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2, true, plpc.getFinishingMethod().getPriceFactor(),1.0);
	     	    // For a price of -999.0 no amount is calculated and notRoundedAmount stays 0.0.
	     	    if ( price!=-999.0)
		    	    notRoundedAmount = ccil.processCostCenterInvoice( costCenterInvoiceLines, price, lineDiscount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2, plpc.getFinishingMethod().getPriceFactor(), 1.0);
	     	    
	 	   
		    	// No invoice line is made when subtracting the already-billed quantities leaves
		    	// nothing.
		    	if ( quantity>0.0)
		        {        		        	
		    		// Priced lines are booked on the session's current business unit.
		    		InvoiceLineProduct invLine = createProductInvoiceLine(  invoiceEntities.getInvoiceLineTypes().get(1), invoiceHeader, plpc.getProduct(), 
		    				                                                   plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), 
		    				                                                   plpc.getCustomDescription(),
		    				                                                   plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, lineDiscount, quantity, 0,0L, notRoundedAmount, session.getCurrentBusinessUnit().getID(), 0, "", plpc, 0,0.0);
		    				    		
		    		invLine.setAllCostCenterReportLines( costCenterReportLines);
		    		invLine.setAllCostCenterInvoiceLines( costCenterInvoiceLines);
		    	}	    		
		    }
	    }
	
	    // Process the free of charge costcenters
	    if (  costCenterReportLinesFreeOfCharge !=null &&  costCenterReportLinesFreeOfCharge.size()!=0)
	    {
		    // Free-of-charge lines are processed at price 0 and discount 0.
		    double quantity = ccrp.processCostCenterReport( costCenterReportLinesFreeOfCharge, 0.0, 0.0, invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2,    plpc.getFinishingMethod().getPriceFactor()); // TODO amount decimals moet dit niet eerder de qty decimals zijn
		    ccil.processCostCenterInvoice( costCenterInvoiceLinesFreeOfCharge, 0.0, 0.0, invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2, plpc.getFinishingMethod().getPriceFactor(), 1.0);
		    

		    // The free-of-charge line gets subtype 45 on both the line type and the line itself.
		    // It is booked on the PLPC's rent business unit.
		    InvoiceLineType invLineType = invoiceEntities.getInvoiceLineTypes().get(1); 
		    ArrayList<InvoiceLineSubType> invLineSubTypes = new ArrayList<InvoiceLineSubType>();
		    InvoiceLineSubType invLineSubType = new InvoiceLineSubType();
		    invLineSubType.setSubtype( 45L);
		    invLineSubTypes.add( invLineSubType);
		    invLineType.setSubType( invLineSubTypes);
		    InvoiceLineProduct invLine = createProductInvoiceLine( invLineType , invoiceHeader, plpc.getProduct(), 
				                               plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), 
				                               plpc.getCustomDescription(),
				                               plpc.getBillingMethod(), plpc.getSoilCountMethod(), 0.0,0.0, quantity , 0, 0L,0.0, plpc.getRentBusinessUnit().getID(), startWeek, null, plpc, startWeek, quantity);
			// The free-of-charge line carries no wearer employment and an inventory quantity of 0.
			invLine.setInvoiceLineSubType( 45L);	   
			invLine.setWearerEmployment( null);
			invLine.setInventoryQty( 0.0);
					
			invLine.setAllCostCenterReportLines( costCenterReportLinesFreeOfCharge);
			invLine.setAllCostCenterInvoiceLines( costCenterInvoiceLinesFreeOfCharge);
	    }
	  
	    costCenterReportLinesPerPrice.clear();
	    costCenterInvoiceLinesPerPrice.clear();
	    costCenterReportLinesFreeOfCharge.clear();
        costCenterInvoiceLinesFreeOfCharge.clear();
        
	    costCenterReportLinesPerPrice  =null;
	    costCenterInvoiceLinesPerPrice = null;
	    costCenterInvoiceLinesFreeOfCharge = null;
	    costCenterReportLinesFreeOfCharge = null; 
    }    
    
        
}
