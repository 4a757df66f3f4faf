package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of CityCounty.
 */
public interface IPDCityCounty {

    void load(PersistentObject cityCounty) throws ServerArchipelException;
}
