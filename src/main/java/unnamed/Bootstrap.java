package unnamed;

/**
 * Created once by the HomescreenController constructor, which keeps no reference to it.
 */
final class Bootstrap {
}
