/*
 * Holds one immutable description of how a named data field is tied to a view control: the field,
 * the kind and mode of binding, the control's id, an optional label id and an optional enabled
 * condition. Each convenience constructor fills the omitted arguments with defaults and delegates
 * to the six-argument constructor, which is the only place values are assigned. The setters are
 * private, so a binding cannot change after it is built.
 */
package weltafen.atal.presenters;

import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IEnabled;

public class DataBinding
{
    private String fieldName;
    private DataBindingKind dataBindingKind;
    private DataBindingMode dataBindingMode;
    private int controlId;
    /**
     * Nullable; null means no label id was given, which is what every constructor without a
     * labelId parameter passes.
     */
    private Integer labelId;
    /**
     * Nullable; only the six-argument constructor and the (fieldName, controlId, labelId,
     * dataBindingEnabled) constructor can set it, and all others pass null.
     */
    private IEnabled dataBindingEnabled;

    /**
     * Only the enabled condition is defaulted, to null.
     */
    public DataBinding(String fieldName, DataBindingKind dataBindingKind, DataBindingMode dataBindingMode,
                       int controlId, Integer labelId)
    {
        this(fieldName, dataBindingKind, dataBindingMode, controlId, labelId, null);
    }

    public DataBinding(String fieldName, DataBindingKind dataBindingKind, DataBindingMode dataBindingMode, int controlId)
    {
        this(fieldName, dataBindingKind, dataBindingMode, controlId, null, null);
    }

    /**
     * Defaults the kind to VALUE. For example, new DataBinding("name", mode, 5) yields kind VALUE,
     * the given mode, control 5, no label and no enabled condition.
     */
    public DataBinding(String fieldName, DataBindingMode dataBindingMode, int controlId)
    {
        this(fieldName, DataBindingKind.VALUE, dataBindingMode, controlId, null, null);
    }

    /**
     * When the mode is omitted, as here and in the constructors below, it defaults to TWO_WAY.
     */
    public DataBinding(String fieldName, DataBindingKind dataBindingKind, int controlId)
    {
        this(fieldName, dataBindingKind, DataBindingMode.TWO_WAY, controlId, null, null);
    }

    public DataBinding(String fieldName, DataBindingKind dataBindingKind, int controlId, Integer labelId)
    {
        this(fieldName, dataBindingKind, DataBindingMode.TWO_WAY, controlId, labelId, null);
    }

    public DataBinding(String fieldName, int controlId, Integer labelId)
    {
        this(fieldName, DataBindingKind.VALUE, DataBindingMode.TWO_WAY, controlId, labelId, null);
    }

    public DataBinding(String fieldName, int controlId, Integer labelId, IEnabled dataBindingEnabled)
    {
        this(fieldName, DataBindingKind.VALUE, DataBindingMode.TWO_WAY, controlId, labelId, dataBindingEnabled);
    }

    /**
     * Shortest form: VALUE kind, TWO_WAY mode, no label and no enabled condition.
     */
    public DataBinding(String fieldName, int controlId)
    {
        this(fieldName, DataBindingKind.VALUE, DataBindingMode.TWO_WAY, controlId, null, null);
    }

    /**
     * Assigns every value through the private setters. No argument is validated, so a null field
     * name, kind or mode is stored as given.
     */
    public DataBinding(String fieldName, DataBindingKind dataBindingKind, DataBindingMode dataBindingMode,
                       int controlId, Integer labelId, IEnabled dataBindingEnabled)
    {
        setFieldName(fieldName);
        setDataBindingKind(dataBindingKind);
        setDataBindingMode(dataBindingMode);
        setControlId(controlId);
        setLabelId(labelId);
        setDataBindingEnabled(dataBindingEnabled);
    }

    public String getFieldName()
    {
        return fieldName;
    }

    private void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public DataBindingKind getDataBindingKind()
    {
        return dataBindingKind;
    }

    private void setDataBindingKind(DataBindingKind dataBindingKind)
    {
        this.dataBindingKind = dataBindingKind;
    }

    public DataBindingMode getDataBindingMode()
    {
        return dataBindingMode;
    }

    private void setDataBindingMode(DataBindingMode dataBindingMode)
    {
        this.dataBindingMode = dataBindingMode;
    }

    public int getControlId()
    {
        return controlId;
    }

    private void setControlId(int controlId)
    {
        this.controlId = controlId;
    }

    public Integer getLabelId()
    {
        return labelId;
    }

    private void setLabelId(Integer labelId)
    {
        this.labelId = labelId;
    }

    public IEnabled getDataBindingEnabled()
    {
        return dataBindingEnabled;
    }

    private void setDataBindingEnabled(IEnabled dataBindingEnabled)
    {
        this.dataBindingEnabled = dataBindingEnabled;
    }
}
