/*
 * Unordered singly linked collection that PathFinder uses as its closed list. push prepends in
 * constant time, while contains and remove walk the chain from head and compare by reference (==),
 * not by compareTo or equals.
 */
package unnamed;

public class ItemList {

    private ListNode head;

    public ItemList() {

        head = null;

    }



    /**
     * Duplicates are allowed, so pushing the same object twice stores it twice.
     */
    public void push(Comparable obj) {

        if (head == null) {
            head = new ListNode(obj);
        } else {
            ListNode old = head;
            head = new ListNode(obj);
            head.setNext(old);
        }

    }


    public boolean contains(Comparable obj) {

        if (head == null) {
            return false;
        }

        ListNode nd;

        for (nd = head; nd != null; nd = nd.getNext()) {

            if (nd.getValue() == obj) {
                return true;
            }

        }

        return false;
    }


    /**
     * Unlinks only the first node holding obj, and does nothing when obj is absent. prea trails
     * acum so the predecessor can be relinked, and a match at head moves head instead.
     */
    public void remove(Comparable obj) {

        ListNode acum = head;
        ListNode prea = null;

        while (acum != null) {
            if (acum.getValue() == obj) {
                break;
            }
            prea = acum;
            acum = acum.getNext();
        }

        // not in the list
        if (acum == null) {
            return;
        }

        if (prea == null) {
            head = head.getNext();
        } else {
            prea.setNext(acum.getNext());
        }

    }


    public String toString() {

        String s = "";
        ListNode n;

        for (n = head; n != null; n = n.getNext()) {
            s += n.getValue() + " ";
        }

        return s;
    }
}
