/*
 * Collects query conditions, each a field, an operator code, a value and a connector code, kept in
 * the order they are added. ConditionObject.toSQL renders one condition as a column test with ?
 * placeholders, and the lookups by field return the first match in that order.
 */
package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The conditions a caller puts on a query: property, operator and value, joined by AND or OR.
 */
public class SelectionCriteria implements Serializable {

    /**
     * Operator codes 1 to 7 are also indexes into OPERATORS, so EQUAL picks " = ". IN lies outside
     * that range and toSQL renders it apart.
     */
    public static final int EQUAL = 1;
    public static final int NOT_EQUAL = 2;
    public static final int GREATER = 3;
    public static final int GREATER_OR_EQUAL = 4;
    public static final int LESS = 5;
    public static final int LESS_OR_EQUAL = 6;
    public static final int LIKE = 7;
    public static final int IN = 17;

    public static final int AND = 9;
    public static final int OR = 10;

    /**
     * Slot 0 is null because no operator has code 0. The spaces around each operator keep the
     * column and the placeholder apart.
     */
    private static final String[] OPERATORS = {null, " = ", " <> ", " > ", " >= ", " < ", " <= ", " like "};

    private ArrayList<ConditionObject> conditions = new ArrayList<>();

    public static class ConditionObject implements Serializable {
        public String field;
        public int operator;
        public Object value;
        public int connector;

        public ConditionObject(String field, int operator, Object value, int connector) {
            this.field = field;
            this.operator = operator;
            this.value = value;
            this.connector = connector;
        }

        /** The condition on a column, with one ? a value. */
        public String toSQL(String column) {
            // An IN value must be a Collection. Three elements give "col in (?, ?, ?)", and an
            // empty one still gives a single ?, so the parentheses are never empty.
            if (operator == IN) {
                int size = ((Collection<?>) value).size();
                return column + " in (" + String.join(", ", Collections.nCopies(Math.max(size, 1), "?")) + ")";
            }
            return column + OPERATORS[operator] + "?";
        }
    }

    public void addCondition(String field, int operator, Object value, int connector) {
        conditions.add(new ConditionObject(field, operator, value, connector));
    }

    /**
     * Returns the live list, so a caller who changes it changes these criteria.
     */
    public ArrayList<ConditionObject> getConditions() {
        return conditions;
    }

    public ConditionObject getConditionForField(String field) {
        for (ConditionObject co : conditions) {
            if (co.field.equals(field)) {
                return co;
            }
        }
        return null;
    }

    public void removeCondition(ConditionObject co) {
        conditions.remove(co);
    }

    /**
     * When no condition has the field, the lookup yields null and null is returned.
     */
    public ConditionObject getAndRemoveCondition(String field) {
        ConditionObject co = getConditionForField(field);
        removeCondition(co);
        return co;
    }
}
