package obvatia.bl.contract;
import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.MBYOProcessing;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDRouteAssistantTransaction;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.contract.IPDContractCustomer;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDProductGroupPerCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dto.customer.DTORouteDeliveryDateInfo;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ContractService extends GenericService {
    private IPDProductListPerDistributionPoint  pdProductListPerDistributionPoint;
    private IPDRentalQuantityAdjustment         pdRentalQuantityAdjustment;
    private IPDProductListPerCustomer           pdProductListPerCustomer;      
    private IPDCustomer                         pdCustomer;
    private IPDStandardDeliveryLine             pdStandardDeliveryLine;
    private IPDRouteAssistantTransaction        pdRouteAssistantTransaction;
    private IPDWeighingCategoryPerCustomer      pdWeighingCategoryPerCustomer;
    private IPDProductGroupPerCustomer          pdProductGroupPerCustomer;
    private IPDContractsPerCustomer             pdContractsPerCustomer;
    private IPDWearer                           pdWearer;
    private IPDUniqueItem                       pdUniqueItem;
    private IPDWearerInventory                  pdWearerInventory;
    private IPDStop                             pdStop;
    private IPDRouteStop                        pdRouteStop;
    private IPDRoute                            pdRoute;
    private IPDUniqueItemFlag                   pdUniqueItemFlag;
    private IPDContractCustomer                 pdContractCustomer;

    //Get next delivery and Route starting from the route stop delivery dates
    //If no routestop using existing delivery schemes
    public ArrayList getNextDeliveryDateAndRouteWithRouteStop(Date startDate, long customerID, long departmentID,
                                                              int typeOfMerchandise, boolean checkNonBusinessDays, long deliveryPointID) throws ServerArchipelException {
        ArrayList list = new ArrayList(2);
        
        DeliverySchemeProcedures deliverySchemesProcedures = (DeliverySchemeProcedures)Main.getBean(DeliverySchemeProcedures.class);
        Date firstDeliveryDate = null;
        firstDeliveryDate = deliverySchemesProcedures.getNextDeliveryDate(startDate, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays);
        //verificare dc exista pt clientul respectiv vreo delivery route(vreo ruta care are.etc.)
        //daca nu exista imediat se va folosi proceura existenta
        //daca exista ruta atunci mergem pe day+1 si cautam in route stop-uri...
        //daca gasim break; altfel vom folosi procedurile uzuale.

        if(pdRouteStop.getNoOfRouteStopsForCustomer(customerID, deliveryPointID,
                                                    getSession().getCurrentBusinessUnit().getPlant().getID()) <= 0){
            list.add(firstDeliveryDate);
            list.add(null);
            return list;
        }
        
        RouteStop rs = deliverySchemesProcedures.getRouteStopForCustomer(firstDeliveryDate, customerID, deliveryPointID);
        if (rs != null) {
            list.add(firstDeliveryDate);
            list.add(rs.getRoute());
            return list;
        }
        //facem loop 200 de zile incepem cu plus one..etc. ..
        Date date = firstDeliveryDate;
        for(int contor = 1; contor < 200; contor++){
            date = ABSUtil.getDatePlusDays(date, 1);
            Date deliveryDate = deliverySchemesProcedures.
                                            getNextDeliveryDate(date, customerID, departmentID,
                                                                typeOfMerchandise, checkNonBusinessDays);
            rs = deliverySchemesProcedures.getRouteStopForCustomer(deliveryDate, customerID, deliveryPointID);
            if(rs != null){
                list.add(firstDeliveryDate); // sau deliveryDate?!
                list.add(rs.getRoute());
                return list;
            }
        }
        
        list.add(firstDeliveryDate);
        list.add(null);
        return list;
    }
    
    //Get next delivery date starting from the route stop delivery dates
    //If no routestop using existing delivery schemes
    public Date getNextDeliveryDateWithRouteStop(Date startDate, long customerID, long departmentID,
                                                 int typeOfMerchandise, boolean checkNonBusinessDays, long deliveryPointID) throws ServerArchipelException {
        
        DeliverySchemeProcedures deliverySchemesProcedures = (DeliverySchemeProcedures)Main.getBean(DeliverySchemeProcedures.class);
        Date firstDeliveryDate = deliverySchemesProcedures.getNextDeliveryDate(startDate, customerID, departmentID,
                                                                               typeOfMerchandise, checkNonBusinessDays);
        //verificare dc exista pt clientul respectiv vreo delivery route(vreo ruta care are.etc.)
        //daca nu exista imediat se va folosi proceura existenta
        //daca exista ruta atunci mergem pe day+1 si cautam in route stop-uri...
        //daca gasim break; altfel vom folosi procedurile uzuale.
        if(pdRouteStop.getNoOfRouteStopsForCustomer(customerID, deliveryPointID,
                                                    getSession().getCurrentBusinessUnit().getPlant().getID()) <= 0){
            return firstDeliveryDate;
        }
        
        RouteStop rs = deliverySchemesProcedures.getRouteStopForCustomer(firstDeliveryDate, customerID, deliveryPointID);
        if (rs != null) {
            return firstDeliveryDate;
        }
        //facem loop 200 de zile incepem cu plus one..etc. ..
        Date date = firstDeliveryDate;
        for(int contor = 1; contor < 200; contor++){
            date = ABSUtil.getDatePlusDays(date, 1);
            Date deliveryDate = deliverySchemesProcedures.getNextDeliveryDate(date, customerID, departmentID,
                                                                              typeOfMerchandise, checkNonBusinessDays);
            rs = deliverySchemesProcedures.getRouteStopForCustomer(deliveryDate, customerID, deliveryPointID);
            if(rs != null){
                return deliveryDate;
            }
        }
        return firstDeliveryDate;
    }

    //Get next delivery and Route starting from the route stop delivery dates including moved stops
    public DTORouteDeliveryDateInfo getNextDeliveryDateAndRouteStop(Date startDate, long processingPlantID, long customerID,
                                                                  int typeOfMerchandise, boolean checkNonBusinessDays, long deliveryPointID) throws ServerArchipelException {
        DeliverySchemeProcedures deliverySchemesProcedures = (DeliverySchemeProcedures)Main.getBean(DeliverySchemeProcedures.class);
        Plant processingPlant = new Plant(processingPlantID);
        Date firstDeliveryDate = getNextDeliveryDateWithinTrans(startDate, customerID, -1L, typeOfMerchandise, true, true, 1L, deliveryPointID);
        Stop s = pdRoute.getNextDateFromMovedStops(startDate, firstDeliveryDate, customerID, 3, deliveryPointID);
        if(s != null)
            firstDeliveryDate = s.getRouteControl().getDrivingDate();
        DTORouteDeliveryDateInfo dto = null;
        
        //daca nu exista returnam delivery date
        int noOfRouteStops = pdRouteStop.getNoOfRouteStopsForCustomer(customerID, deliveryPointID, processingPlantID);
        if(noOfRouteStops <= 0){
            dto = new DTORouteDeliveryDateInfo(null, firstDeliveryDate);
            return dto;
        }
        
        RouteStop rs = null;
        if(s != null)
            rs = s.getRouteStop();
        else
            rs = deliverySchemesProcedures.getRouteStopForCustomer(firstDeliveryDate, customerID, deliveryPointID, processingPlant, 0L);
        //daca exista in route stop returnam delivery date
        if (rs != null) {
            if (s == null && (rs.getRoute() == null || 
                              !pdRoute.isRouteStopVisited(firstDeliveryDate, customerID, rs.getRoute().getID()))) {
                dto = new DTORouteDeliveryDateInfo(null, firstDeliveryDate);
                return dto;
            }
            
            dto = new DTORouteDeliveryDateInfo( s == null ? rs.getRoute() : s.getRouteControl().getRoute(), firstDeliveryDate);
            return dto;
        }

        Date deliveryDate = null;
        //facem loop 200 de zile incepem cu plus one..etc. ..
        Date date = firstDeliveryDate;
        for(int contor = 1; contor < 200; contor++){
            date = ABSUtil.getDatePlusDays(date, 1);
            deliveryDate = deliverySchemesProcedures.
                                            getNextDeliveryDate(date, customerID, -1L, typeOfMerchandise,
                                            checkNonBusinessDays, -1L);

            s = pdRoute.getNextDateFromMovedStops(date, deliveryDate, customerID, 3, deliveryPointID);
            if (s!= null){
                deliveryDate = s.getRouteControl().getDrivingDate();
                rs = s.getRouteStop();
            }
            else { 
                rs = deliverySchemesProcedures.getRouteStopForCustomer(deliveryDate, customerID, deliveryPointID, processingPlant, 0L);
            }
            
            if(rs != null){
                dto = new DTORouteDeliveryDateInfo(s == null ? rs.getRoute() : s.getRouteControl().getRoute(), deliveryDate);
                return dto;
            }
        }
        
        return dto;
    }
    
    public Date getNextDeliveryDate(DeliverySchemeProcedures deliverySchemesProcedures, long wearerID, Date startDate, long customerID,
                                    long departmentID, int typeOfMerchandise, boolean checkNonBusinessDays) throws ServerArchipelException {
        long deliveryPointID = -1;
        if (wearerID > 0)
            deliveryPointID = pdWearer.getDeliveryPointOfEmployment(wearerID, 1);
        Date nextDeliveryDate = null;
        if (wearerID > 0) nextDeliveryDate = getNextDeliveryDateWithRouteStop(
                                          startDate, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays, deliveryPointID);
        else nextDeliveryDate = deliverySchemesProcedures.getNextDeliveryDate(
                                        startDate, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays);
        return nextDeliveryDate;
    }

    //Get next delivery date used in the calculation routness within transaction 
    //(from standard delivery line and route stops with moved in and visit) 
    public Date getNextDeliveryDateWithinTrans(Date date, long customerID, long departmentID,
                                               int typeOfMerchandise, boolean checkNonBusinessDays, boolean lookForStopMovedin, 
                                               long addNrDays, long deliveryPointID) throws ServerArchipelException {
        Date nextDeliveryDate = null;
        try {
            nextDeliveryDate = getNextDeliveryDate(date, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays);
            if(lookForStopMovedin) {
                Stop s = null;
                Stop sMovedOutForDate = null;
                boolean existsMovedOutStopForDate = false;
                //Doar in cazul in care vm sa verif. dc se suprapun sau nu luam in considerare moved stops
                if(addNrDays > 0) {
                    sMovedOutForDate = pdRoute.getNextDateFromMovedStops(date, null, customerID, 2, deliveryPointID);
                    existsMovedOutStopForDate = sMovedOutForDate == null ? false : true;
                }

                //Am luat in calcul add days cu 1 in pdRoute.getNextDateFromMovedIn in query(dc avem addnr > 0 .. si exista LS la gi+1)
                if(addNrDays > 0 && existsMovedOutStopForDate && ABSUtil.getDaysBetween(date, nextDeliveryDate) == 0) {
                    Date nextDeliveryDatePlusNr = getNextDeliveryDate(ABSUtil.getDatePlusDays(date, (int)addNrDays),
                                                      customerID, departmentID, typeOfMerchandise, checkNonBusinessDays);
                    s = pdRoute.getNextDateFromMovedInStops(date, nextDeliveryDatePlusNr, customerID, deliveryPointID);
                }
                else {
                    s = pdRoute.getNextDateFromMovedInStops(date, nextDeliveryDate, customerID, deliveryPointID);
                }
                if(s != null)
                    nextDeliveryDate = s.getRouteControl().getDrivingDate();
            }
        }
        catch (Exception ex) {
            //TODO message baza de date verifica schemele de livrare
            nextDeliveryDate = null;
            ExceptionHandlerServer.handle(ex);
        }
        return nextDeliveryDate;
    }
    
    public long addRentalQuantityAdjustment(PersistentObject obj, long routeAssistantTransaction_ID)
                                    throws ServerArchipelException {
        RentalQuantityAdjustment rqa = (RentalQuantityAdjustment)obj;
        if (routeAssistantTransaction_ID > 0 &&
            rqa.getProductListPerDistributionPoint() != null &&
            rqa.getProductListPerDistributionPoint().getID() < 0) {
            long plpdpID = pdProductListPerDistributionPoint.getPLPDPID(
                                rqa.getProductListPerDistributionPoint().getDistributionPoint().getID(),
                                rqa.getProductListPerDistributionPoint().getProduct().getID(),
                                rqa.getProductListPerDistributionPoint().getSizeDefinition().getID(),
                                rqa.getProductListPerDistributionPoint().getFinishingMethod().getID());
            if (plpdpID > 0) {
                rqa.getProductListPerDistributionPoint().setID(plpdpID);
                ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint(plpdpID);
                pdProductListPerDistributionPoint.loadInfo(plpdp);
                rqa.getProductListPerDistributionPoint().setCountSequence(plpdp.getCountSequence());
                pdProductListPerDistributionPoint.store(rqa.getProductListPerDistributionPoint());
            }
            else {
                int seq = 1 + pdProductListPerDistributionPoint.getMaxSequenceForDistributionPoint(
                                    rqa.getProductListPerDistributionPoint().getDistributionPoint().getID());
                rqa.getProductListPerDistributionPoint().setCountSequence((short)seq);
                plpdpID = pdProductListPerDistributionPoint.create(rqa.getProductListPerDistributionPoint());
                rqa.getProductListPerDistributionPoint().setID(plpdpID);
                pdStandardDeliveryLine.createNotExistingSDL(plpdpID,
                                            rqa.getProductListPerDistributionPoint().getProduct().getID(),
                                            rqa.getProductListPerDistributionPoint().getSizeDefinition().getID(),
                                            rqa.getProductListPerDistributionPoint().getFinishingMethod().getID());
            }
        }
        pdRentalQuantityAdjustment.create(rqa);
        if (routeAssistantTransaction_ID > 0)
            pdRouteAssistantTransaction.updateRouteAssistantTransaction(routeAssistantTransaction_ID, rqa);
        return rqa.getID();
    }

    
    public void recordLostBusiness(CallbackObject pl, Customer customer, boolean lostCompleteCustomer,
                                   Activity activity, long linactiveDate, GainLostReason lostReason, Competitor competitor,
                                   boolean markAllWearersAsInactive, long lflagStartDate) throws ServerArchipelException {
        Date inactiveDate = ABSUtil.fromLongToDate(linactiveDate);
        //lflagStartDate - este data startdate transmisa de pe client la terminarea contractului trimisa ca ABSMaxDate
        Date flagStartDate = (lflagStartDate == ABSUtil.fromDateToLong(ABSUtil.getABSMaxDate())) ? null : ABSUtil.fromLongToDate(lflagStartDate);
        try{
            ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
            proxyPL.startProcess();

            setProductListPerCustomerInactive(proxyPL, customer.getID(), activity != null ? activity.getID() : -1,
                                              inactiveDate, lostReason, competitor);
            if (ABSUtil.compareSQLDates(inactiveDate, ABSUtil.getABSMaxDate()) != 0) {
                pdProductGroupPerCustomer.setProductGroupPerCustomerInactive(proxyPL, customer, activity);
            }
            
            if(markAllWearersAsInactive){
                //en - Mark all wearers from the customer for future inactivation
                pdWearer.setWearerInactive(customer, inactiveDate);
                //en - get all inventory records which are issued but not to future quit or inactive 
                //en - wearers belonging to that customer; give end date for these records
                pdWearerInventory.updateWearerInventoriesIssuedQuitAndEndDateForAllWearers(customer.getID());
            }
            pdStandardDeliveryLine.updateStandardDeliveryLineEndDate(customer.getID(), inactiveDate, activity);
            pdStandardDeliveryLine.deleteFutureSDLofCustomer(customer.getID(), inactiveDate, activity);

            if (lostCompleteCustomer) {
                pdCustomer.setCustomerInactive(customer, inactiveDate);
                if (flagStartDate != null) {
                    pdUniqueItemFlag.createOrUpdateUniqueItemFlag(customer.getID(), flagStartDate);
                }
                
                pdWeighingCategoryPerCustomer.setWeighingCategoryPerCustomerInactive(proxyPL, customer, inactiveDate);
                if(customer.getContractUsage() == 0) {
                    pdContractsPerCustomer.setContractsPerCustomerInactive(proxyPL, customer, inactiveDate, lostReason, competitor);
                }
                else {
                    //set contracts quit on the master account
                    ArrayList arrayCust = pdContractCustomer.setContractsCustomerMasterAcc(proxyPL, customer, inactiveDate);
                    
                    //mesaje pt contractle vizate
                    if(arrayCust != null && arrayCust.size() > 0) {
                        Iterator it = arrayCust.iterator();
                        Contract contract;
                        ScheduledProcessLogFile logOk = null;
                        logOk = new ScheduledProcessLogFile("RecordLostBusiness", 
                            ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())),
                            "_Ok", 3);
                        logOk.addMessageLine(ABSUtil.rightPad(getResourceBundle().getString("msgContract"),30,' ') +
                            ABSUtil.rightPad(getResourceBundle().getString("msgSignDate"),15,' ') +
                            ABSUtil.rightPad(getResourceBundle().getString("msgStartDate"),15,' '));
                        logOk.addMessageLine(ABSUtil.rightPad("-",70,'-'));
                        //data pattern
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        while(it.hasNext()){
                            contract = (Contract)it.next();
                            logOk.addMessageLine(ABSUtil.rightPad(contract.getCode()+" "+contract.getDescription(),30,' ') +
                                ABSUtil.rightPad(dateFormat.format(contract.getSignDate()),15,' ') +
                                ABSUtil.rightPad(dateFormat.format(contract.getStartDate()),15,' '));
                            ABSUtil.rightPad(getResourceBundle().getString("msgStartDate"),12,' ');
                        }
                        
                        if (logOk != null)
                            logOk.end();
                    }
                }

                if(AppServer.getInstance().hasModule(getSession().getCurrentBusinessUnit().getPlant().getCode(), "MATSTORAGE") && 
                   AppServer.getInstance().getAutoFlag(13, 
                                                       getSession() != null && getSession().getCurrentBusinessUnit() != null &&
                                                       getSession().getCurrentBusinessUnit().getPlant() != null ? 
                                                       getSession().getCurrentBusinessUnit().getPlant().getID() : -1) != null)
                    pdUniqueItem.putFlagForQuitMat(customer.getID(), inactiveDate);

                pdStop.setStopsInactive(proxyPL, customer, inactiveDate);
            }
            proxyPL.endProcess(getSession());
        }
        catch(ServerArchipelException | SQLException ex) {
            ExceptionHandlerServer.handle(ex);
        }
    }
    
    private void setProductListPerCustomerInactive(ProxyCallbackProgressListener proxyPL,
                                                   long customerID, long activityID, Date inactiveDate,
                                                   GainLostReason lostReason, Competitor competitor)
                                                throws SQLException, ServerArchipelException {
        if (hasModuleMerchandiseBuyoutCharge()) {
            List<ProductListPerCustomer> plpcsWithMBYO = 
                                pdProductListPerCustomer.getPLPCsForInactivateCustomerWithMBYO(customerID, activityID, inactiveDate);
            if (!ABSUtil.isEmpty(plpcsWithMBYO)) {
                MBYOProcessing mbyoProcessing = (MBYOProcessing)Main.getBean(MBYOProcessing.class);
                for (ProductListPerCustomer plpc : plpcsWithMBYO) {
                    Date oldDateInactive = plpc.getDateInactive();
                    plpc.setDateInactive(inactiveDate);
                    mbyoProcessing.processingForPLPC(plpc, oldDateInactive);
                }
            }
        }
        pdProductListPerCustomer.setProductListPerCustomerInactive(proxyPL, customerID, activityID,
                                                                   inactiveDate, lostReason, competitor);
    }
}
