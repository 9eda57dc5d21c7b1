/*
 * Holds one order's name, set once through the constructor.
 */
package ca.mirafen.app.robotticketing.db;

public class Order {
    public String name;

    public Order(String Name) {
        this.name = Name;
    }
}
