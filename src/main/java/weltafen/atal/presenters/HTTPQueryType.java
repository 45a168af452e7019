package weltafen.atal.presenters;

/**
 * Type de requête HTTP
 *
 */
public enum HTTPQueryType
{
    /**
     * La méthode GET consiste à récupérer des informations sur une ressource. Les données envoyées de cette manière sont visibles dans l'URL ce qui signifie qu'il faut limiter les paramètres distincts à 255 caractères et à ne pas les utiliser pour des données sensibles.
     */
    GET(1),
    
    /**
     * La méthode POST permet d'appeler une ressource afin que le serveur traite la sous-entité incluse dans la requête. Cela peut par exemple consister à nourrir une base de données. Les données envoyées de cette manière ne sont pas placées en en-tête de la requête mais dans le corps de celle-ci.
     */
    POST(2),
    
    /**
     * La méthode PUT consiste à remplacer les informations envoyées à une ressource.
     */
    PUT(3),
    
    /**
     * La méthode DELETE consiste à supprimer la ressource envoyée dans l'URL.
     */
    DELETE(4);
    
    /**
     * Codes run from 1 to 4 in declaration order and differ from ordinal(): GET.getValue() is 1
     * while GET.ordinal() is 0.
     */
    private final int httpQueryType;
    
    HTTPQueryType(int value)
    {
        this.httpQueryType = value;
    }
    
    public int getValue()
    {
        return httpQueryType;
    }
    
}
