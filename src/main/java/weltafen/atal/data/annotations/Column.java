package weltafen.atal.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Permet de spécifier le nom de la colonne de la table liée à une propriété de l'objet modèle
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Column
{
	// SQLite column name. Without the annotation the capitalized field name is used.
	public String value();
}
