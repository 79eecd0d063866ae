package tools.graphics;

/**
 * 
 * Graphics helper class
 *
 */
public class GfxHelper {

}
