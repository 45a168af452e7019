package weltafen.atal.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Permet de spécifier un format sous forme d'expression régulière pour une propriété de l'objet
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface RegExp
{
	// Pattern applied with String.matches, so it must match the whole string, not just a part.
	public String value();
}
