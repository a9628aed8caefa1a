package vector

/**
 * The application of vector's tests: AppTestEx's fixed configuration.
 */
class TestApp : AppTestEx()
