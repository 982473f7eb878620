package unnamed;

/**
 * A Persistable2 that fills a whole record store of its own name.
 */
public interface PersistableStore extends Persistable2 {

  String getStoreName();

}
