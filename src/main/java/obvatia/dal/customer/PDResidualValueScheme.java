/*
 * Loads the replacement price type of a residual value scheme from RESIDUALVALUESCHEME, selecting
 * it by the scheme's id in the LOAD query that loadInfo reads.
 */
package obvatia.dal.customer;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.PersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDResidualValueScheme: its replacement price type (RESIDUALVALUESCHEME).
 */
@Repository
public final class PDResidualValueScheme extends PersistenceDelegate<ResidualValueScheme> implements IPDResidualValueScheme {

    public PDResidualValueScheme() {
        LOAD = "select REPLACEMENTPRICETYPE from RESIDUALVALUESCHEME where RESIDUALVALUESCHEME_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, ResidualValueScheme scheme) throws SQLException {
        // Reads column 1, REPLACEMENTPRICETYPE, the only column LOAD selects.
        scheme.setReplacementPriceType(rs.getInt(1));
    }
}
