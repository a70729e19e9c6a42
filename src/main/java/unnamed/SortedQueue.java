/*
 * Keeps Comparable values in a singly linked list ordered by compareTo. poll then takes the
 * smallest (ascending) or largest (descending) value from head in constant time, while insert and
 * contains scan the chain. PathFinder uses it as its open list, ordered by GridNode totalCost.
 */
package unnamed;

public class SortedQueue {

    private ListNode head;
    private boolean ascending;
    private int size;

    public SortedQueue() {

        head = null;
        ascending = true;
        size = 0;
    }

    public SortedQueue(boolean asc) {

        head = null;
        ascending = asc;
        size = 0;
    }

    public void insert( Comparable d ) {

        size++;

        if ( head == null ) {
            head = new ListNode( d );
        } else {
            ListNode n;
            ListNode nlast = null;


            // Stops at the first node strictly past d, so d lands after equal values: inserting 5
            // into 3,5,7 gives 3,5,5,7. A value's position is fixed at insertion and does not
            // follow later changes to it.
            for ( n = head; n != null; nlast = n, n = n.getNext() ) {

                if ( !ascending ) {
                    if ( ( n.getValue().compareTo( d ) ) < 0 ) {
                        break;
                    }
                } else {
                    if ( ( n.getValue().compareTo( d ) ) > 0 ) {
                        break;
                    }
                }


            }

            if ( nlast == null ) {
                ListNode fr = new ListNode( d );
                fr.setNext( head );
                head = fr;
            } else {
                n = nlast.getNext();
                nlast.setNext( new ListNode( d ) );
                nlast.getNext().setNext( n );
            }
        }

    }

    public boolean isEmpty() {

        if ( head == null ) {
            return true;
        }

        return false;
    }

    public boolean contains(Object d) {
        if (head == null) {
            return false;
        }

        ListNode n;

        for (n = head; n != null; n = n.getNext()) {

            if (n.getValue() == d) {
                return true;
            }

        }

        return false;

    }


    /**
     * On an empty queue head is null and this throws NullPointerException, so callers check
     * isEmpty first, as buildPath does.
     */
    public Comparable poll() {

        Comparable obj = head.getValue();
        head = head.getNext();
        size--;

        return obj;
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
