/*
 * Singly linked cell holding one Comparable and the next cell; ItemList and SortedQueue chain
 * these, ending in null.
 */
package unnamed;

public class ListNode {

    private Comparable value;
    private ListNode next;

    public ListNode(Comparable value) {

        this.value = value;
        this.next = null;
    }

    public Comparable getValue() {
        return value;
    }

    public void setNext(ListNode next) {

        this.next = next;
    }

    public ListNode getNext() {
        return next;
    }

}
