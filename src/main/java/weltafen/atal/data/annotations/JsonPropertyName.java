package weltafen.atal.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Permet de spécifier un nom pour la serialization JSON
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface JsonPropertyName
{
	// Name given to this member in JSON serialization. Runtime retention lets it be read by
	// reflection.
	public String value();
}
