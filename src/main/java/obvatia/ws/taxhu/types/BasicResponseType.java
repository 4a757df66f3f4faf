package obvatia.ws.taxhu.types;

/**
 * What every answer of the tax authority's online invoice API holds: its result.
 */
public class BasicResponseType {

    private BasicResultType result;

    public BasicResultType getResult() {
        return result;
    }

    public void setResult(BasicResultType result) {
        this.result = result;
    }
}
