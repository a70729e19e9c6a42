/*
 * Finds a path between two pixels through pixels of one exact color, using A* over a grid built
 * from a rectangle of an ARGB array. Callers set the start and end, and optionally the color, then
 * call findPath, which builds a GridNode per pixel, seeds openQueue in initSearch and runs
 * buildPath. buildPath repeatedly polls the lowest totalCost node, relaxes its eight neighbors and
 * pushes it onto closedList. On reaching the goal it walks back through the neighbors with the
 * lowest pathCost, shifting points back by minX and minY.
 */
package unnamed;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A* search over the pixels of one color.
 *
 * The grid and the start and end points are always with -minX and -minY, i.e, they start with zero even when
 * the image has a higher minimum x and y.
 */
public class PathFinder {

    private ItemList closedList;
    private SortedQueue openQueue;
    private Point startPoint;
    private Point endPoint;
    private GridNode[][] grid;

    /**
     * Only pixels exactly equal to this value become walkable cells; setTargetColor must run
     * before findPath for a new value to apply.
     */
    private int targetColor = 0xFFFFFF00;
    /**
     * relaxNeighbor ignores moves costing this much or more; the costs of 1 and 14 used here keep
     * every walkable move below it.
     */
    private int maxCost = 100;

    /**
     * 0 = searching, 1 = path found, 2 = no path found, 4 = not started.
     */
    private int searchState = 4;
    /**
     * Multiplier on the straight-line distance in heuristic. findPath sets it, and 0 makes the
     * estimate 0 for every node except the goal.
     */
    private int heuristicWeight = 0;

    /**
     * Counts relaxations dropped because the neighbor already had a lower pathCost; it is only
     * ever incremented.
     */
    int skipCount = 0;

    private final int[] pixels;
    private final int minX;
    private final int maxX;
    private final int minY;
    private final int maxY;
    private final int stride;
    private int gridWidth;
    private int gridHeight;

    /**
     * The pixels reference is kept, not copied, so changes made to the array before findPath are
     * seen when the grid is built.
     */
    public PathFinder(final int[] pixels, final int minX,
                      final int maxX, final int minY, final int maxY, final int stride) {
        super();
        this.pixels = pixels;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.stride = stride;
        // maxX and maxY are exclusive: minX 10 and maxX 15 give a width of 5, covering columns 10
        // to 14.
        gridWidth = maxX - minX;
        gridHeight = maxY - minY;

    }

    /**
     * Returns image-coordinate points ordered from start to end. It returns null when a point is
     * marked -1 or the open queue empties first. With start equal to end, the list holds just that
     * point.
     */
    private List<Point> buildPath() {

        if (this.startPoint.x == -1 || this.startPoint.y == -1
                || this.endPoint.x == -1 || this.endPoint.y == -1)
            return null;

        List<Point> pathPoints = new ArrayList<>();

        // Runs only after initSearch has set searchState to 0. Reaching the goal sets it to 1,
        // which ends the loop after the current pass.
        while (searchState == 0) {
            if (openQueue.isEmpty()) {
                searchState = 2;

                System.out.println("****************************** No path found *************** start = " + startPoint + " ; end = " + endPoint);

                return null; // Empty queue, no solutions
            }

            // Get node at head of open list
            GridNode currentState = (GridNode) openQueue.poll();

            // If this node is the goal then construct the
            // solution path starting at the goal node.
            if ((currentState.x == endPoint.x) && (currentState.y == endPoint.y)) {
                // Inserting at index 0 builds the list backwards, so the goal ends up last and the
                // start first.
                pathPoints.add(0, new Point(minX + currentState.x, minY + currentState.y));

                /**
                 * Marking that the pathfinder has found the path
                 */
                searchState = 1;

                /**
                 * Construct the list of path points to follow
                 */
                while (!((currentState.x == startPoint.x) && (currentState.y == startPoint.y))) {
                    currentState.visited = true;

                    GridNode[] searchGrid = getNeighbors(currentState);

                    // Steps to the neighbor with the lowest pathCost. Unreached cells keep
                    // Integer.MAX_VALUE from init, so the walk follows relaxed cells back toward
                    // the start, whose pathCost is 0.
                    currentState = extractMin(searchGrid);

                    pathPoints.add(0, new Point(currentState.x + minX, currentState.y + minY));
                }
            }

            /**
             * All neighbors must be relaxed
             */
            relaxNeighbor(currentState, -1, -1);
            relaxNeighbor(currentState, 1, -1);
            relaxNeighbor(currentState, -1, 1);
            relaxNeighbor(currentState, 1, 1);
            relaxNeighbor(currentState, -1, 0);
            relaxNeighbor(currentState, 1, 0);
            relaxNeighbor(currentState, 0, -1);
            relaxNeighbor(currentState, 0, 1);

            // Push the current state onto the CLOSED list
            closedList.push(currentState);
        }

        return pathPoints;
    }

    private GridNode getNode(final int x, final int y) {

        if ((x < 0) || (x >= gridWidth) || (y < 0) || (y >= gridHeight)) {
            return null;
        }

        return grid[x][y];
    }


    /**
     * Expects the array from getNeighbors: filled from the front, with null after the last
     * neighbor. It sorts the filled entries in place by ascending pathCost and returns the first,
     * or null when none is filled.
     */
    private GridNode extractMin(final GridNode[] searchGrid) {

        int meuArrayLength = searchGrid.length;

        for (int i = 0; i < searchGrid.length; i++) {

            GridNode grid = searchGrid[i];

            if (grid == null) {
                meuArrayLength = i;
                break;
            }

        }

        for (int i = 0; i < meuArrayLength - 1; i++) {

            for (int j = i + 1; j < meuArrayLength; j++) {

                if (searchGrid[i].pathCost > searchGrid[j].pathCost) {

                    GridNode temp = searchGrid[i];
                    searchGrid[i] = searchGrid[j];
                    searchGrid[j] = temp;

                }

            }

        }

        return searchGrid[0];
    }

    /**
     * Gives the neighbor at (dx, dy) the cost of reaching it through currentNode, unless it is
     * already open or closed with a lower pathCost; an equal cost still updates it. A closed node
     * that gets cheaper is reopened, and a queued node is not inserted again.
     */
    private void relaxNeighbor(final GridNode currentNode, final int dx, final int dy) {

        /**
         * Aborting if the move is not walkable or it is out of
         * the move limits.
         */
        if (!isWalkable(currentNode, dx, dy)) {
            return;
        }

        GridNode neighbor = getNode(currentNode.x + dx, currentNode.y + dy);

        if (neighbor == null) {
            return;
        }

        // A diagonal step costs 14 against 1 for a straight step onto a walkable cell, so reaching
        // (1,1) from (0,0) costs 2 through (1,0) but 14 directly.
        int moveCost = moveCost(currentNode, neighbor);

        if (moveCost < maxCost) {
            int newPathCost = moveCost + currentNode.pathCost;
            if ((openQueue.contains(neighbor) || closedList.contains(neighbor)) && neighbor.pathCost < newPathCost) {
                this.skipCount++;
                return;
            }
            neighbor.inOpen = true;
            neighbor.pathCost = newPathCost;
            neighbor.heuristicCost = heuristic(neighbor);
            neighbor.totalCost = neighbor.pathCost + neighbor.heuristicCost;


            /**
             * Removing this node from the "visited" list
             */
            if (closedList.contains(neighbor)) {
                closedList.remove(neighbor);
            }

            if (!openQueue.contains(neighbor)) {
                openQueue.insert(neighbor);
            }

        }
    }

    private boolean isDiagonal(GridNode uno, GridNode dos) {

        if (Math.abs(uno.x - dos.x) == 1 && Math.abs(uno.y - dos.y) == 1) {
            return true;
        }

        return false;
    }

    /**
     * @return
     *      "14" if it is a diagonal movement and the cost of the target node otherwise.
     */
    private int moveCost(GridNode uno, GridNode dos) {

        if (isDiagonal(uno, dos)) {
            return 14;
        } else {
            return dos.cost;
        }

    }

    /**
     * Requires setStart and setEnd to have been called. On a -1 coordinate it returns before
     * setting searchState to 0, so buildPath then returns null.
     */
    private void initSearch() {

        if (this.startPoint.x == -1 || this.startPoint.y == -1
                || this.endPoint.x == -1 || this.endPoint.y == -1)
            return;

        GridNode start = grid[startPoint.x][startPoint.y];

        /**
         * Initializing the open-queue with the start node
         */
        System.out.println("BufferedGrid.AStarSearchInit() " + start.x + " , " + start.y);
        openQueue = new SortedQueue(true);
        closedList = new ItemList();
        start.visited = true;
        start.pathCost = 0;
        start.heuristicCost = heuristic(start);
        start.totalCost = start.pathCost + start.heuristicCost;
        start.inOpen = true;
        openQueue.insert(start);

        searchState = 0;
    }

    /**
     * A cell blocks movement when it lies outside the grid or holds Integer.MAX_VALUE, the cost
     * findPath gives every pixel not of targetColor.
     */
    private boolean isWalkable(GridNode currentNode, int dx, int dy) {

        GridNode neighbor = getNode(currentNode.x + dx, currentNode.y + dy);

        if (neighbor == null) {
            return false;
        }

        if (neighbor.cost == Integer.MAX_VALUE)
            return false;

        return true;
    }

    /**
     * Packs walkable neighbors from index 0, with diagonals first and then x+1, x-1, y+1 and y-1,
     * leaving null after the last. Straight moves test cost directly, the same test isWalkable
     * applies.
     */
    private GridNode[] getNeighbors(GridNode currentNode) {
        GridNode neighbor;
        GridNode[] neighborsArray = new GridNode[8];

        int neighborPosition = 0;

        neighbor = getNode(currentNode.x - 1, currentNode.y - 1);

        if (neighbor != null) {
            if (isWalkable(currentNode, -1, -1)) {
                neighborsArray[neighborPosition] = neighbor;
                neighborPosition++;
            }
        }

        neighbor = getNode(currentNode.x + 1, currentNode.y - 1);

        if (neighbor != null) {
            if (isWalkable(currentNode, 1, -1)) {
                neighborsArray[neighborPosition] = neighbor;
                neighborPosition++;
            }
        }

        neighbor = getNode(currentNode.x - 1, currentNode.y + 1);

        if (neighbor != null) {
            if (isWalkable(currentNode, -1, 1)) {
                neighborsArray[neighborPosition] = neighbor;
                neighborPosition++;
            }
        }

        neighbor = getNode(currentNode.x + 1, currentNode.y + 1);

        if (neighbor != null) {
            if (isWalkable(currentNode, 1, 1)) {
                neighborsArray[neighborPosition] = neighbor;
                neighborPosition++;
            }
        }

        neighbor = getNode(currentNode.x + 1, currentNode.y);

        if (neighbor != null) {
            if (neighbor.cost != Integer.MAX_VALUE) {
                neighborsArray[neighborPosition] = neighbor;
                neighborPosition++;
            }
        }

        neighbor = getNode(currentNode.x - 1, currentNode.y);

        if (neighbor != null) {
            if (neighbor.cost != Integer.MAX_VALUE) {
                neighborsArray[neighborPosition] = neighbor;
                neighborPosition++;
            }
        }

        neighbor = getNode(currentNode.x, currentNode.y + 1);

        if (neighbor != null) {
            if (neighbor.cost != Integer.MAX_VALUE) {
                neighborsArray[neighborPosition] = neighbor;
                neighborPosition++;
            }
        }

        neighbor = getNode(currentNode.x, currentNode.y - 1);

        if (neighbor != null) {
            if (neighbor.cost != Integer.MAX_VALUE) {
                neighborsArray[neighborPosition] = neighbor;
                neighborPosition++;
            }
        }

        return neighborsArray;
    }

    /**
     * Euclidean distance to the end times heuristicWeight, truncated to int: offsets 3 and 4 with
     * weight 1 give 5. The goal returns Integer.MIN_VALUE, so its totalCost drops far below every
     * other node and it reaches the head of openQueue as soon as it is inserted.
     */
    protected int heuristic(GridNode node) {

        int dx = node.x - endPoint.x;
        int dy = node.y - endPoint.y;

        if (dx == 0 && dy == 0) {
            return Integer.MIN_VALUE;
        }

        double dist = Math.sqrt((dx * dx) + (dy * dy));

        dist *= heuristicWeight;

        return (int) dist;
    }

    /**
     * @param heuristicWeight
     *      weight applied to the distance heuristic
     * @return
     *      the path points in image coordinates, or null if no path was found
     */
    public List<Point> findPath(int heuristicWeight) {
        this.heuristicWeight = heuristicWeight;

        grid = new GridNode[gridWidth][gridHeight];

        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                // Cells sit at [x - minX][y - minY], so grid indices start at 0. Matching pixels
                // cost 1, and all others cost Integer.MAX_VALUE, which marks them blocked.
                if (pixels[ArgbUtils.pixelIndex(x, y, stride)] == targetColor) {
                    grid[x - minX][y - minY] = new GridNode(1, x - minX, y - minY);
                } else {
                    grid[x - minX][y - minY] = new GridNode(Integer.MAX_VALUE, x - minX, y - minY);
                }
            }
        }

        initSearch();

        return buildPath();
    }

    /**
     * @param endPoint
     *      end point in image coordinates.
     */
    public void setEnd(Point endPoint) {
        // A new Point shifted to grid coordinates is stored, so later changes to the caller's
        // Point do not move the end.
        this.endPoint = new Point(endPoint.x - minX, endPoint.y - minY);
    }

    public void setTargetColor(int targetColor) {
        this.targetColor = targetColor;
    }

    /**
     * @param startPoint
     *      start point in image coordinates.
     */
    public void setStart(Point startPoint) {
        // Must lie inside the area, since initSearch reads grid at this position directly.
        this.startPoint = new Point(startPoint.x - minX, startPoint.y - minY);
    }
}
