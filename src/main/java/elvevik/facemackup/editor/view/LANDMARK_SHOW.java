/*
 * Enumerates landmark display options: ALL, NONE and five named categories.
 */
package elvevik.facemackup.editor.view;

public enum LANDMARK_SHOW {
    ALL,NONE,
    BATOM,
    CILIOS,
    SOMBRA,
    BASE,
    BLUSH

}
