package unnamed;

/**
 * Info of the tablet multimedia list reply. The test screen that loads it shows nothing, so no
 * field is read.
 */
public class MultimediaBean {
}
