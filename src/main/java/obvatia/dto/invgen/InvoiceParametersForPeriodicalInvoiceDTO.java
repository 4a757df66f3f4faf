package obvatia.dto.invgen;

import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;

/**
 * The parameters of a periodical invoice run.
 */
public class InvoiceParametersForPeriodicalInvoiceDTO extends InvoiceParametersForCustomerDTO {

    private boolean tgForecastGen;

    public boolean isTgForecastGen() {
        return tgForecastGen;
    }
}
