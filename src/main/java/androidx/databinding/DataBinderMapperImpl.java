/*
 * Gives data binding one merged mapper whose only direct entry is the app module's mapper, added
 * at construction.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads. It chains the app mapper, which brings in the module mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ralrorel.DataBinderMapperImpl());
  }
}
