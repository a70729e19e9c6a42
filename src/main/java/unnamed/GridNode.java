package unnamed;

/**
 * compareTo orders by totalCost alone, so nodes with equal totalCost compare as 0 whatever their
 * position.
 */
public class GridNode implements Comparable {
    public int x;
    public int y;

    /**
     * Cost to move to this state along best path found to it so far.
     */
    public int pathCost;

    /**
     * -Estimated- cost to goal from this state, as computed by heuristic.
     */
    public int heuristicCost;

    /**
     * The node cost.
     */
    public int cost;

    /**
     * Whether the node has been visited by the pathfinder.
     */
    public boolean visited;

    /**
     * whether its in the open list
     */
    public boolean inOpen;

    /**
     * pathCost + heuristicCost. Determines this states position in the priority queue.
     */
    public int totalCost;

    public GridNode() {
        this.cost = 1;
        this.x = -1;
        this.y = -1;
        this.inOpen = false;
        this.visited = false;

        this.heuristicCost = 0;
        this.totalCost = 0;
        this.pathCost = 0;
    }

    public GridNode(int cost, int x, int y) {
        init(cost, x, y);

    }

    /**
     * MAX_VALUE costs mark a node not yet reached. relaxNeighbor overwrites them the first time
     * the node is relaxed.
     */
    public void init(int cost, int x, int y) {
        this.cost = cost;
        this.x = x;
        this.y = y;
        this.inOpen = false;
        this.visited = false;

        this.heuristicCost = Integer.MAX_VALUE;
        this.totalCost = Integer.MAX_VALUE;
        this.pathCost = Integer.MAX_VALUE;
    }

    public int compareTo(Object arg1) {
        // Throws ClassCastException when compared with anything other than a GridNode.
        GridNode state2 = (GridNode) arg1;

        if (totalCost < state2.totalCost) {
            return -1;
        } else if (totalCost > state2.totalCost) {
            return 1;
        } else {
            return 0;
        }
    }

    public String toString() {
        return "(" + this.x + "," + this.y + "): " + this.pathCost;
    }
}
