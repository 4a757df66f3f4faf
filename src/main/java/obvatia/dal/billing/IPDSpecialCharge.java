/*
 * Declares how special charges load their related child rows.
 */
package obvatia.dal.billing;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of SpecialCharge.
 */
public interface IPDSpecialCharge {

    /**
     * PDSpecialCharge runs parentTable as the query with parentID bound, and instantiates
     * childTable as a class name.
     */
    ArrayList loadRelatedChildren(String parentTable, long parentID, String childTable) throws ServerArchipelException;
}
