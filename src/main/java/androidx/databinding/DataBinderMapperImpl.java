package androidx.databinding;

/**
 * Entry mapper that DataBindingUtil loads by name. It merges the app's mapper, which in turn adds
 * the base adapters library through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new weltafen.atal.DataBinderMapperImpl());
  }
}
